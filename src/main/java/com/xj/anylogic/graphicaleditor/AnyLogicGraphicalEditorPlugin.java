/*
 * Keeps the running plug-in instance in a static field, set by the constructor and cleared in
 * stop, so getDefault returns null before construction and after shutdown. start switches Swing to
 * the system look and feel and installs a rasterizer factory that hands model elements to
 * Rasterizer. Image descriptors are looked up under the fixed plug-in id "AnyLogicGE".
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.util.OMRasterizer;
import com.xj.anylogic.util.OMRasterizerFactory;

import java.util.Collection;

import javax.swing.UIManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the graphical editor plug-in.
 */
public class AnyLogicGraphicalEditorPlugin extends AbstractUIPlugin {

	private static AnyLogicGraphicalEditorPlugin sharedInstance;
	
	public AnyLogicGraphicalEditorPlugin() {
		sharedInstance = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		String systemLAF = UIManager.getSystemLookAndFeelClassName();
		try {
			UIManager.setLookAndFeel(systemLAF);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OMRasterizerFactory.setupFactory(new OMRasterizerFactory() {			
			@Override
			public OMRasterizer newRasterizer(Collection<AbstractModelElement> elements) {
				return Rasterizer.getInstance(elements);
			}
		});
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		sharedInstance = null;
	}
	public static AnyLogicGraphicalEditorPlugin getDefault() {
		return sharedInstance;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin("AnyLogicGE", path);
	}
}
