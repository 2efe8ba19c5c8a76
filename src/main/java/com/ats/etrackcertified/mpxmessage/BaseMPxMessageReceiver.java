package com.ats.etrackcertified.mpxmessage;

import com.ats.etrackcertified.mlxmessage.BaseMLxMessageReceiver;

/**
 * MPx receivers: the MLx receiver design (initialize once, then receive).
 */
public abstract class BaseMPxMessageReceiver extends BaseMLxMessageReceiver {

}
