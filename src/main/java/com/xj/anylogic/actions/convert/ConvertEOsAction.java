package com.xj.anylogic.actions.convert;

import com.xj.anylogic.graphicaleditor.Rasterizer;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.FigureFactory;
import com.xj.anylogic.objectmodel.commands.CompoundCommand;
import com.xj.anylogic.objectmodel.commands.CreateCommand;
import com.xj.anylogic.objectmodel.commands.DeleteCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Image;
import com.xj.anylogic.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Converts embedded objects into pictures: each object is drawn to a PNG file in the model folder
 * and replaced, in one undoable command, by an image element showing that file where it stood.
 */
public class ConvertEOsAction {

	private ConvertEOsAction() {
	}

	/**
	 * Returns the new image elements; empty when nothing could be drawn.
	 */
	public static Collection<Image> getConvertedElements(AbstractContainerElement container, List<EmbeddedObject> embeddedObjects) {
		List<Image> images = new ArrayList<Image>();
		CompoundCommand command = new CompoundCommand("Convert to Images");
		for (EmbeddedObject eo : embeddedObjects) {
			Rasterizer rasterizer = Rasterizer.getInstance(Collections.singletonList(eo));
			org.eclipse.swt.graphics.Image picture = rasterizer.createSWTImage();
			if (picture == null) {
				continue;
			}
			String folder = container.getModel().getModelFolder();
			String name = FileUtils.getFileName(folder, eo.getName());
			String file = new File(folder, name).getPath();
			try {
				ImageLoader loader = new ImageLoader();
				loader.data = new org.eclipse.swt.graphics.ImageData[] {picture.getImageData()};
				loader.save(file, SWT.IMAGE_PNG);
			} finally {
				picture.dispose();
			}
			org.eclipse.swt.graphics.Point size = rasterizer.getImageBounds();
			// The picture's top-left corner goes where the object's figure starts.
			AbstractFigure figure = FigureFactory.createFigure(eo);
			figure.update();
			Image image = new Image(figure.getBounds().x, figure.getBounds().y, size.x, size.y);
			image.setName(container.getFreeElementName("image"));
			image.addImage(name);
			command.addCommand(new DeleteCommand(eo));
			command.addCommand(new CreateCommand(container, image));
			images.add(image);
		}
		if (!images.isEmpty()) {
			AnylogicWorkspace.getCommandStack().execute(command);
		}
		return images;
	}
}
