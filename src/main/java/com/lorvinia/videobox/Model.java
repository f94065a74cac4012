package com.lorvinia.videobox;

/**
 * One row of a selectable list: the shown name and whether its checkbox is ticked.
 */
public class Model {

	private String name;
	private boolean selected;

	public Model(String name) {
		this.name = name;
		selected = false;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Stores the new state and returns it.
	 */
	public boolean setSelected(boolean selected) {
		this.selected = selected;
		return this.selected;
	}
}
