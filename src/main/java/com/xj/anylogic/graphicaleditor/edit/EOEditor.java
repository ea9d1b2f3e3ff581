/*
 * Editor for an embedded object that prepares auto-connection when it is activated. Suppose the
 * preference for connecting flowcharts by moving a block near another is on, and no satellite
 * connection touches this object. Then activate collects the bounds of every other resolved
 * embedded object in the same parent class, each grown by the autoconnect distance, and hands them
 * to the EditableEO. When the preference is off or the object is already connected, the editable's
 * port map and connector are cleared. createCommand adds a CreateConnectorCommand built from the
 * EditableEO to the ordinary edit command.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.commands.CreateConnectorCommand;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableEO;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.connections.EmbeddedConnectableReference;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.preferences.AnyLogicPreferencesPlugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class EOEditor extends GenericEditor
{	
	public EOEditor(AbstractModelElement model, IEditable editable)
	{
		super(model, editable);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void activate()
	{
		super.activate();
		EditableEO eoeditable=(EditableEO)editable;
		EmbeddedObject eo=(EmbeddedObject)model;
		
		// Auto-connect setup runs only when the preference is on and the object is not yet
		// connected. If either check fails, control goes to the else branch, which resets the port
		// and connector state.
		if(AnyLogicPreferencesPlugin.getDefault().getPluginPreferences().getBoolean(
			"AnyLogic.ConnectionFlowChartsByMovingBlockCloseToAnotherBlock") && 
				!isConnected(eo))
		{
			// If the class reference is unresolved or the object has no bounds, nothing is set,
			// and the else branch does not run either.
			if(eo.getAocReference().isResolved() && 
					Utilities.getEoBounds(eo)!=null) 
			{
				// This stays null until a neighbour with bounds is found, so the editable is
				// changed only when there is at least one candidate.
				HashMap<EmbeddedObject,PrecisionRectangle> boundsMap=null;
				
				for (EmbeddedObject embeddedObject : (List<EmbeddedObject>) (List) ((ActiveObjectClass)model.getParent()).getEmbeddedObjects()) 
				{
					if(embeddedObject!=model)
					{
						if(embeddedObject.getAocReference().isResolved())
						{
							PrecisionRectangle bounds1=Utilities.getEoBounds(embeddedObject);
							if(bounds1!=null)
							{
								if(boundsMap == null)
								{
									boundsMap=new HashMap<EmbeddedObject,PrecisionRectangle>();
								}
								// expand adds half the distance on every side, so width and height
								// each grow by the full distance. For example, a distance of 20
								// turns a 100x50 box into 120x70.
								bounds1.expand(Utilities.EO_AUTOCONNECT_DISTANCE/2.0, Utilities.EO_AUTOCONNECT_DISTANCE/2.0);
								boundsMap.put(embeddedObject, bounds1);
							}
						}
					}
				}
				if(boundsMap!=null)
				{
					// The port map is reset to empty before the new neighbour bounds are supplied.
					eoeditable.setPortToObject(new HashMap<>());
					eoeditable.setEmbeddedObjectsBounds(boundsMap);
				}
			}
		}
		else
		{
			eoeditable.setPortToObject(null);
			eoeditable.setConnector(null);
		}
		
	}

	/**
	 * Scans the satellite elements for an IConnection whose source or target is an embedded
	 * reference to this exact object, and stops at the first match. Only satellites are checked,
	 * so a connection that is not among them does not count.
	 */
	private boolean isConnected(EmbeddedObject embeddedObject) 
	{
		boolean isConnected=false;
		Collection<AbstractModelElement> elements=satellitesToEditables.keySet();
		for (AbstractModelElement el : elements) 
		{
			if(el instanceof IConnection)
			{
				IConnection con=(IConnection) el;
				if(con.getSource() instanceof EmbeddedConnectableReference &&
						((EmbeddedConnectableReference)con.getSource()).getEmbeddedObject()==embeddedObject)
				{
					isConnected=true;
					break;
				}
				if(con.getTarget() instanceof EmbeddedConnectableReference &&
						((EmbeddedConnectableReference)con.getTarget()).getEmbeddedObject()==embeddedObject)
				{
					isConnected=true;
					break;
				}
			}
		}
		return isConnected;
	}

	@Override
	public EditCommand createCommand() 
	{
		EditCommand editCommand = super.createCommand();
		
		// The connector command is built against the viewer's current container and the same
		// EditableEO whose port and bounds state activate prepared.
		editCommand.addExtraCommand(new CreateConnectorCommand(getViewer().getContainerElement(), (EditableEO)editable));
		
		return editCommand;
	}

	@Override
	public void deactivate()
	{
		super.deactivate();
	}	

}
