/*
 * Each constant loads its icon through ImageManager on the first getImage call and caches it. On
 * the first gray request it builds a grayscale copy pixel by pixel and caches that too, so later
 * calls return stored images.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.ImageManager;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

public enum FigureImages
{
	OBJECT_3D("icons/scene.png"),
	ENVIRONMENT("icons/environment.png");

	private final String imagePath;
	
	Image image;
	Image grayImage;
	
	private FigureImages(String imagePath)
	{
		this.imagePath = imagePath;
	}
	
	public Image getImage(boolean gray)
	{
		if (image == null)
		{
			image = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle()).findImage(imagePath).createImage();
		}
		
		if (!gray)
		{
			return image;
		}
		
		if (grayImage == null)
		{
			ImageData imgData = image.getImageData();
			// A direct palette with all three channel masks 0xFF reads red, green and blue from
			// the same low byte, so every pixel value shows as a gray level.
			imgData.palette = new PaletteData(0xFF, 0xFF, 0xFF);
			for (int i = 0; i < imgData.width; i++)
			{
				for (int j = 0; j < imgData.height; j++)
				{
					imgData.setPixel(i, j, com.xj.anylogic.graphics3d.Utilities.rgb2grayscale(imgData.getPixel(i, j)));
				}	
			}
			grayImage = new Image(Display.getCurrent(), imgData);
		}
		
		return grayImage;
	}
	
}
