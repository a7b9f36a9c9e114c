/*
 * Extends the insert entry with a constellation's name, id, show index and shown key. Each field
 * has a setter and no getter, so nothing in this class reads the values back.
 */
package com.telbenex.launcher.insertpage.model;

/** A constellation card: the insert fields plus its constellation, read from the server by Gson. */
public class ConstellationConfigBean extends InsertDataBean {
	/**
	 * A fixed id means Java serialization does not derive one from the field list, so compatible
	 * field changes keep older streams readable.
	 */
	private static final long serialVersionUID = 1L;

	private String constellationName;
	private String constellationID;
	private int constellationShowIndex;
	private String constellationHasShowKey;

	public void setConstellationName(String constellationName) {
		this.constellationName = constellationName;
	}

	public void setConstellationID(String constellationID) {
		this.constellationID = constellationID;
	}

	public void setConstellationShowIndex(int constellationShowIndex) {
		this.constellationShowIndex = constellationShowIndex;
	}

	public void setConstellationHasShowKey(String constellationHasShowKey) {
		this.constellationHasShowKey = constellationHasShowKey;
	}
}
