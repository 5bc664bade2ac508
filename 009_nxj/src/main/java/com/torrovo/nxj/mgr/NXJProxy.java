package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * A variable that stands for a plain Java field of a container (an int, a String, a
 * java.sql.Date ...): the data view binds, fetches and shows it like its own variables, while
 * the value lives in the field. A subclass per Java type reads and writes the field; the
 * generated code makes one for each field it names (NXJContainer.us$addProxyObject).
 */
public abstract class NXJProxy extends NXJVariable {

	private final Field field;

	protected NXJProxy(NXJContainer container, Field theField, boolean multiValued) {
		// The variable takes the Java field's name.
		super(container, theField.getName(), false, multiValued);
		field = theField;
	}

	/** @return the Java field behind the proxy */
	public Field getField() { return field; }

	/** Loads the field's value into a register. */
	public abstract void storeToRegister(Register register);

	/** @return the NXJ type of the field's Java type */
	public short getType() {
		final Class c = field.getType();
		if (c == boolean.class || c == Boolean.class) return NXJType.BOOL;
		// Every integer kind, primitive char included, is NUMERIC.
		if (c == byte.class || c == short.class || c == int.class || c == long.class || c == char.class
			|| c == Byte.class || c == Short.class || c == Integer.class || c == Long.class) return NXJType.NUMERIC;
		if (c == float.class || c == double.class || c == Float.class || c == Double.class) return NXJType.FLOAT;
		if (c == String.class) return NXJType.STRING;
		// isAssignableFrom maps subclasses of these types the same way as the types themselves.
		if (BigDecimal.class.isAssignableFrom(c)) return NXJType.AMOUNT;
		if (java.sql.Date.class.isAssignableFrom(c)) return NXJType.DATE;
		if (java.sql.Timestamp.class.isAssignableFrom(c)) return NXJType.DATE_TIME;
		if (java.sql.Time.class.isAssignableFrom(c)) return NXJType.TIME;
		if (byte[].class == c) return NXJType.BINARY;
		// Any other Java type gives 0, and getDataType passes that 0 on to getNXJTypeName.
		return 0;
	}

	public String getDataType() { return NXJType.getNXJTypeName(getType()); }

	/** Sets the value the current record had in the data source. */
	protected void us$setOriginalValue(Register value) {
		final MultiValuedVariableData d = us$getMultiValuedVarDataInCurrentRecord();
		// A null register and a register holding null both make the original value null.
		if (value == null || value.isNull()) d.value.setNull();
		else d.value.loadCopy(value);
	}

	public boolean equals(Object other) {
		// Result 0 or 1 settles equality; any other result goes on to compare values.
		switch (equalsHelper(other)) {
		case 0: return true;
		case 1: return false;
		}
		if (!(other instanceof Nullable)) return false;
		// Compares the field's current value, loaded into a register, with the other value.
		final Register a = new Register();
		storeToRegister(a);
		return a.equals(new Register().load((Nullable) other));
	}
}
