package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.library.Library;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture shape showing one of its image files ("Images"; the first is drawn in the editor).
 * Files are relative to the model folder, or to the library jar when the image comes from a
 * library. Fires "Images", "Original Size", "Image Index Code".
 */
public class Image extends AbstractImage {
	private List<String> images = new ArrayList<>();
	private Library library;
	private boolean originalSize;
	private String imageIndexCode = "";

	public Image() {
	}

	public Image(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Image copy = (Image) super.clone();
		copy.images = new ArrayList<>(images);
		return copy;
	}

	/** The image file names, in order; a copy. */
	public List<String> getImages() {
		return new ArrayList<>(images);
	}

	public void setImages(List<String> images) {
		List<String> old = getImages();
		this.images = new ArrayList<>(images);
		firePropertyChange("Images", old, getImages());
	}

	public void addImage(String fileName) {
		List<String> old = getImages();
		images.add(fileName);
		firePropertyChange("Images", old, getImages());
	}

	/** The library the images are read from, or null for model files. */
	public Library getLibrary() {
		return library;
	}

	public void setLibrary(Library library) {
		this.library = library;
	}

	public boolean isOriginalSize() {
		return originalSize;
	}

	public void setOriginalSize(boolean originalSize) {
		boolean old = this.originalSize;
		this.originalSize = originalSize;
		firePropertyChange("Original Size", old, originalSize);
	}

	public String getImageIndexCode() {
		return imageIndexCode;
	}

	public void setImageIndexCode(String imageIndexCode) {
		String old = this.imageIndexCode;
		this.imageIndexCode = imageIndexCode;
		firePropertyChange("Image Index Code", old, imageIndexCode);
	}
}
