/*
 * Plain mutable record for one sword list entry. It holds a display name, resource ids for image
 * and icon, gameplay numbers, a key, a minimum version code, and the header and new flags.
 * SwordCatalog fills one instance through setters and stores copies made by the copy constructor.
 */
package com.dravalia.sword;

public final class SwordItem {

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	private String name;
	private int minVersionCode;
	private Boolean requiresPro;
	/**
	 * header and requiresPro are boxed and start null with the no-argument constructor. Callers
	 * that unbox getHeader, such as SwordCatalog and SwordListAdapter, need header set first or
	 * they throw NullPointerException.
	 */
	private Boolean header;
	private int swingForce;
	private int bounceLevel;
	private int material;
	private int rarity;
	private int imageRes;
	private int iconRes;
	
	private int swordKey;
	
	private boolean isNew;
	

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	public SwordItem() {
	}
	
	// Copy constructor...
	public SwordItem(SwordItem itemToCopy) {
		// Copies every field, including isNew and minVersionCode; the Boolean objects are shared
		// rather than duplicated.
		this.name = itemToCopy.name;
		this.requiresPro = itemToCopy.requiresPro;
		this.header = itemToCopy.header;
		this.material = itemToCopy.material;
		this.swingForce = itemToCopy.swingForce;
		this.bounceLevel = itemToCopy.bounceLevel;
		this.rarity = itemToCopy.rarity;
		this.imageRes = itemToCopy.imageRes;
		this.iconRes = itemToCopy.iconRes;
		this.swordKey = itemToCopy.swordKey;
		this.isNew = itemToCopy.isNew;
		this.minVersionCode = itemToCopy.minVersionCode;
	}

	public final String getName() {
		return name;
	}

	public final void setMaterial(int material) {
		this.material = material;
	}

	public final void setRequiresPro(Boolean requiresPro) {
		this.requiresPro = requiresPro;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * isNew is only held here; SwordCatalog reads and writes the persisted flag.
	 */
	public final void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public final Boolean getRequiresPro() {
		return requiresPro;
	}

	public final void setSwingForce(int swingForce) {
		this.swingForce = swingForce;
	}

	public final void setHeader(Boolean header) {
		this.header = header;
	}

	public final Boolean getHeader() {
		return header;
	}

	public final void setBounceLevel(int bounceLevel) {
		this.bounceLevel = bounceLevel;
	}

	public final int getMaterial() {
		return material;
	}

	public final void setRarity(int rarity) {
		this.rarity = rarity;
	}

	public final int getSwingForce() {
		return swingForce;
	}

	public final void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public final int getBounceLevel() {
		return bounceLevel;
	}

	public final void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public final int getRarity() {
		return rarity;
	}

	public final void setSwordKey(int swordKey) {
		this.swordKey = swordKey;
	}
	
	public final int getImageRes() {
		return imageRes;
	}
	
	public final void setMinVersionCode(int minVersionCode) {
		this.minVersionCode = minVersionCode;
	}
	/**
	 * @return the iconRes
	 */
	public final int getIconRes() {
		return iconRes;
	}

	public final int getSwordKey() {
		return swordKey;
	}

	public final int getMinVersionCode() {
		return minVersionCode;
	}

	public final boolean isNew() {
		return isNew;
	}
}
