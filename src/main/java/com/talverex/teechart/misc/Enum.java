/*
 * Gives enumeration constants, each held in a public static final field of a subclass, an integer
 * value and name-based serialization. Writing stores only the name of the field holding the
 * instance. On reading, readResolve takes that name and returns the instance already in that
 * field, so deserialized constants are the same objects as the existing ones.
 */
package com.talverex.teechart.misc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Enum
    implements Serializable
{
    @SuppressWarnings("unused")
	private transient String name; // Used only in software serialization.
    private transient int value;

    protected Enum(int value) {
    	this.value = value;
    }
    
    protected Enum() {
    }

    protected Object readResolve()
        throws NoSuchFieldException, IllegalAccessException {
        // Both name and value are transient, so the static instance returned here is what supplies
        // the value.
        return getClass().getField(name).get(null);
    }
    
    public int getValue() {
    	return value;
    }

    private void readObject(java.io.ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        name = (String) stream.readObject();
    }

    private void writeObject(java.io.ObjectOutputStream stream)
        throws IOException {
        stream.writeObject(getName());
    }

    // Finds the name of the public static final field holding this instance.
    private String getName() {
        Field[] declaredFields = getClass().getDeclaredFields();
        int mod;
        for (int i = 0; i < declaredFields.length; i++) {
            mod = declaredFields[i].getModifiers();
            if(Modifier.isStatic(mod) 
            		&& Modifier.isFinal(mod) 
            		&& Modifier.isPublic(mod)) {
	            try {
	                // get(null) reads the static field, and the identity check finds the field
	                // holding exactly this object.
	                if (this == declaredFields[i].get(null)) {
	                    return declaredFields[i].getName();
	                }
	            }
	            catch (IllegalAccessException e) {
	            	return "";
	            }
	            catch (IllegalArgumentException e) {
	            	return "";
	            }
        	}
        }
        return "";
    }
}
