package com.xj.anylogic.objectmodel.support.dnd;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer of Java objects (model elements) inside this process, for drag and drop and the
 * clipboard: the object itself is kept here and only a marker passes through the native side.
 */
public class ObjectTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "model-object-transfer-" + System.identityHashCode(ObjectTransfer.class);
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final ObjectTransfer INSTANCE = new ObjectTransfer();

	private Object object;

	protected ObjectTransfer() {
	}

	public static ObjectTransfer getInstance() {
		return INSTANCE;
	}

	/** The object being transferred (set by the drag source or the last copy). */
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	@Override
	protected void javaToNative(Object data, TransferData transferData) {
		setObject(data);
		if (isSupportedType(transferData))
			super.javaToNative(TYPE_NAME.getBytes(StandardCharsets.UTF_8), transferData);
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		Object bytes = super.nativeToJava(transferData);
		return bytes instanceof byte[] && TYPE_NAME.equals(new String((byte[]) bytes, StandardCharsets.UTF_8)) ? object : null;
	}

	@Override
	protected boolean validate(Object data) {
		return data != null;
	}
}
