package com.xj.anylogic.views.modeltree.commands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Copies a file attached to an element into another model folder. A destination that already
 * holds the same content is left as it is; one with other content is never overwritten.
 */
public class CompareFilesCopyHandler {

	public void copy(File source, File destination) throws IOException {
		if (destination.exists()) {
			if (!Arrays.equals(Files.readAllBytes(source.toPath()), Files.readAllBytes(destination.toPath()))) {
				throw new IOException("a different file " + destination.getName() + " already exists in " + destination.getParent());
			}
			return;
		}
		File parent = destination.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Files.copy(source.toPath(), destination.toPath());
	}
}
