package com.jalladex.custom.color;

/**
 * 颜色设置列表中的一项：配色主题(type 1)或可自定义的色值(type 0)
 */
public class ColorItem {

	private int type;
	// 色值的描述文字(字符串资源id)
	private int title;
	// 色值的保存键，或配色主题的文件名
	private String name;
	private int color;

	/**
	 * 配色主题项
	 * @param themeFile assets/colors 下的文件名
	 */
	public ColorItem(String themeFile) {
		this.type = 1;
		this.name = themeFile;
	}

	/**
	 * 色值项
	 * @param title 描述文字资源id
	 * @param name 保存键
	 */
	public ColorItem(int title, String name) {
		this.type = 0;
		this.title = title;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public int getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
