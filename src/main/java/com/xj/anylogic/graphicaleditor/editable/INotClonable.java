package com.xj.anylogic.graphicaleditor.editable;

/**
 * Empty marker interface; EditableContainerLink implements it.
 */
public interface INotClonable {}
