/*
 * Carries a set of LMU configuration params across a Parcel, capped by an estimated message size.
 * writeToParcel walks the set in its sorted order and adds up 5 header bytes plus the data length
 * for each param. It stops at the first param that would push the total past 1450, so only a
 * leading part of the set is sent. It writes the param count and then the params, and the Parcel
 * constructor reads that count and rebuilds a new TreeSet.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.TreeSet;

public class CmfLmuParams implements Parcelable {

	private TreeSet<CmfLmuConfigParam> paramSet; // LMU params
	/**
	 * Byte budget for one package, compared against the summed estimate of header plus data per
	 * param.
	 */
	private static final int LMU_MSG_MAX_PACKAGE_SIZE = 1450 * 1;
	private static final int LMU_MSG_PARAMS_HEADER_SIZE = 5;

	public CmfLmuParams() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // A scratch parcel is needed because the count must come before the params, yet it is
        // known only after the loop decides how many fit.
        Parcel tmpParcel = Parcel.obtain();
        int packageSize = 0;
        int counter = 0;
        for(CmfLmuConfigParam param : this.paramSet){
            // A null data array counts as header only. Example: with a running total of 1400, a
            // param with 60 data bytes adds 65, giving 1465 > 1450, so the loop stops there even
            // if later, smaller params would fit.
            int paramSize = LMU_MSG_PARAMS_HEADER_SIZE + (param.getData() == null ? 0 : param.getData().length);
            packageSize += paramSize;
            // stop once the params no longer fit into one package
            if (packageSize > LMU_MSG_MAX_PACKAGE_SIZE) {
                break;
            }
            tmpParcel.writeParcelable(param, 0); // write to temporary parcel
            counter++;
        }
        // The count goes first so the reading constructor knows how many params follow the
        // appended bytes.
        dest.writeInt(counter);

        // Append tempParcel to dest
        dest.appendFrom(tmpParcel, 0, tmpParcel.dataSize());

        // Reclaim
        tmpParcel.recycle();
	}

	protected CmfLmuParams(Parcel in) {
		int paramCounter = in.readInt();
		paramSet = new TreeSet<>();
        // readParcelable needs a class loader that can resolve CmfLmuConfigParam to find its
        // CREATOR.
        ClassLoader loader = CmfLmuConfigParam.class.getClassLoader();
        for (int j = 0; j < paramCounter; j++) {
            paramSet.add((CmfLmuConfigParam) in.readParcelable(loader));
        }
	}

	public static final Parcelable.Creator<CmfLmuParams> CREATOR = new Parcelable.Creator<CmfLmuParams>() {
		@Override
		public CmfLmuParams createFromParcel(Parcel in) {
			return new CmfLmuParams(in);
		}

		@Override
		public CmfLmuParams[] newArray(int size) {
			return new CmfLmuParams[size];
		}
	};

	public TreeSet<CmfLmuConfigParam> getParamSet() {
		return paramSet;
	}

	public void setParamSet(TreeSet<CmfLmuConfigParam> paramSet) {
		this.paramSet = paramSet;
	}

}
