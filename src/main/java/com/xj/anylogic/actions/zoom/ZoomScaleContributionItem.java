/*
 * Toolbar combo box that shows and sets the zoom of the active graphical editor. setActiveEditor
 * moves one shared ZoomListener from the previous editor's zoom manager to the new one, so the
 * combo text follows zoom changes made elsewhere. Typing a value and pressing Enter, or picking a
 * listed level, passes the text back to the manager through setZoomAsText. The combo starts
 * disabled and is enabled only while an ActiveObjectClassEditor is active. dispose detaches the
 * listener before releasing the widget.
 */
package com.xj.anylogic.actions.zoom;

import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.ZoomManager;
import com.xj.anylogic.ui.PlatformInfo;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;

public class ZoomScaleContributionItem extends ControlContribution {
	private Combo zoomCombo;
	protected ActiveObjectClassEditor editor;
	
	/**
	 * Rewrites the combo text on each zoom change, e.g. zoom 1.5 becomes "150%"; the int cast
	 * truncates, so 0.333 shows as "33%". It is ignored before the widget exists or after it is
	 * disposed.
	 */
	private ZoomListener zoomListener = new ZoomListener() {
		public void zoomChanged(double zoom){
			if(zoomCombo == null || zoomCombo.isDisposed()){
				return;
			}
			zoomCombo.setText(String.valueOf((int)(zoom*100))+"%");
		}
	};
	public ZoomScaleContributionItem(String id) {
		super(id);
	}
	@Override
	protected Control createControl(Composite parent) {
		zoomCombo =  new Combo(parent,SWT.NONE);
		zoomCombo.setEnabled(false);
		// Adds one item per entry of ZoomManager.zoomLevels, in array order, formatted the same
		// way as the listener's text so that a level and its item read alike.
		for(int i=0;i<ZoomManager.zoomLevels.length;i++){
			zoomCombo.add(String.valueOf((int)(ZoomManager.zoomLevels[i]*100))+"%");
		}
		zoomCombo.setVisibleItemCount(ZoomManager.zoomLevels.length); 
		zoomCombo.setText("100%");
	    zoomCombo.setToolTipText(UiStrings.zoomComboTooltip);
		zoomCombo.addKeyListener(new KeyAdapter() {
			public void keyReleased(final KeyEvent e) {
				// Only Enter applies the typed text; other keys just edit the combo.
				if(e.character == '\r'){
					applyZoomText(zoomCombo.getText());					
				}
			}
		});
		zoomCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				int index = zoomCombo.getSelectionIndex();
				// An index of -1 means no item is selected, so there is no text to apply.
				if(index != -1){
					applyZoomText(zoomCombo.getItem(index));
				}
			}
		});
		return zoomCombo;
	}
	private void applyZoomText(String text){
		// Without an active editor, e.g. before setActiveEditor or after a non-matching editor,
		// the text is dropped.
		if(editor != null){
			editor.getGraphicalViewer().getZoomManager().setZoomAsText(text);
		}
	}
	@Override
	protected int computeWidth(Control control){ 		
	 	int w = control.computeSize(SWT.DEFAULT, SWT.DEFAULT,true).x; 
	 	// platform 456 needs extra room for the combo
	 	if (PlatformInfo.getPlatformId() == 456) { 
  			w += 10; 
	 	} 
		return w; 
	}
	public void setActiveEditor(IEditorPart targetEditor) {
		// Null or any other editor type detaches the listener and disables the combo, leaving its
		// last text in place.
		if(targetEditor == null || !(targetEditor instanceof ActiveObjectClassEditor)){
			if(editor != null){
				editor.getGraphicalViewer().getZoomManager().removeZoomListener(zoomListener);
			}
			editor = null;
			if(zoomCombo != null && !zoomCombo.isDisposed()){
				zoomCombo.setEnabled(false);
			}
			return;
		}
	 	// The listener leaves the previous editor first so that only one zoom manager drives the
	 	// combo; it is re-added below, so repeated switches do not pile up registrations.
	 	if(editor != null && zoomListener != null){
	 		editor.getViewer().getZoomManager().removeZoomListener(zoomListener);
	 	}
 		ActiveObjectClassEditor acEditor = (ActiveObjectClassEditor)targetEditor;
		ZoomManager zoomManager = acEditor.getGraphicalViewer().getZoomManager();
		if(zoomCombo != null && !zoomCombo.isDisposed()){
			// Shows the new editor's current zoom at once instead of waiting for a zoom change.
			zoomCombo.setText(zoomManager.getZoomAsText());
			zoomCombo.setEnabled(true);
		}
	 	zoomManager.addZoomListener(zoomListener);
	 	editor = acEditor;		
	}
	public void dispose() {
		// The listener is removed first so that the manager no longer holds a reference to this
		// item once the combo is gone.
		if(editor != null){
			editor.getGraphicalViewer().getZoomManager().removeZoomListener(zoomListener);
		}
		super.dispose();
		if(zoomCombo != null){
			zoomCombo.dispose();
		}
	}
}
