/*
 * Gives a payload field's content bytes apart from its full encoded form, either as bytes or as a
 * stream.
 */
package com.pelviza.addp.data;

public interface PacketField {

	public abstract byte[] getData();

	public abstract PacketInputStream getDataAsStream();

	public abstract byte[] toByteArray();

	public abstract PacketInputStream toDataStream();
}
