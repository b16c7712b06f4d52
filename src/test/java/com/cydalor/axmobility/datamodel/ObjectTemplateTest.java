/*
 * Checks that ObjectTemplate keeps its parameters in the order they were given and survives a Java
 * serialization round trip with its parent, name and parameter count intact. It also checks that a
 * null parameter array or a null list is rejected with NullPointerException.
 */
package com.cydalor.axmobility.datamodel;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ObjectTemplateTest {

    @Test
    public void keepsTheParametersInOrderAndSerializesWhole() throws Exception {
        ObjectParam first = new ObjectParam();
        ObjectParam second = new ObjectParam();
        // The list constructor must keep list order, so getParams()[0] is first and getParams()[1]
        // is second.
        ObjectTemplate template = new ObjectTemplate("Device.", "WiFi", Arrays.asList(first, second));
        assertEquals(first, template.getParams()[0]);
        assertEquals(second, template.getParams()[1]);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException unless ObjectTemplate and every ObjectParam
        // it holds are Serializable.
        new ObjectOutputStream(bytes).writeObject(template);
        ObjectTemplate copy = (ObjectTemplate) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Device.", copy.getParent());
        assertEquals("WiFi", copy.getName());
        assertEquals(2, copy.getParams().length);
    }

    @Test
    public void refusesMissingParameters() {
        // The casts choose between the array and List constructors, because a bare null would be
        // ambiguous.
        assertThrows(NullPointerException.class, () -> new ObjectTemplate("Device.", "WiFi", (ObjectParam[]) null));
        assertThrows(NullPointerException.class, () -> new ObjectTemplate("Device.", "WiFi", (List<ObjectParam>) null));
    }
}
