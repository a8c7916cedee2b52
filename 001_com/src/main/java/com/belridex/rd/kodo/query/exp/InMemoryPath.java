package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.query.Path;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jdo.JDOUserException;

import serp.util.Localizer;

/**
 * A path of field names walked from the candidate, such as <code>address.city</code>. A
 * persistence-capable class's field is read through its generated <code>jdoGet</code> method,
 * so a field not yet loaded is loaded first; any other field is read directly.
 */
public class InMemoryPath
    implements Path, InMemoryValue {
    private static final Localizer _loc =
        Localizer.forPackage(InMemoryPath.class);

    /**
     * Field names, and the classes of casts at the places they were made.
     */
    private final List _steps = new ArrayList();

    public void get(String name) {
        _steps.add(name);
    }

    public boolean isVariable() {
        return false;
    }

    /**
     * The value reached so far must be an instance of the class, or evaluation fails with a
     * ClassCastException.
     */
    public void castTo(Class cls) {
        _steps.add(cls);
    }

    /**
     * Walking on from a null value throws NullPointerException.
     */
    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        Object val = candidate;
        Object step;
        for (Iterator itr = _steps.iterator(); itr.hasNext();) {
            step = itr.next();
            if (step instanceof String)
                val = getField(val, (String) step);
            else if (val != null && !((Class) step).isPrimitive()
                && !((Class) step).isInstance(val))
                throw new ClassCastException(val.getClass().getName());
        }
        return val;
    }

    private static Object getField(Object obj, String name) {
        for (Class cls = obj.getClass(); cls != null;
            cls = cls.getSuperclass()) {
            try {
                Method getter = cls.getDeclaredMethod("jdoGet" + name,
                    new Class[]{ cls });
                getter.setAccessible(true);
                return getter.invoke(null, new Object[]{ obj });
            } catch (NoSuchMethodException nsme) {
            } catch (IllegalAccessException iae) {
                throw new IllegalStateException(iae.toString());
            } catch (InvocationTargetException ite) {
                if (ite.getTargetException() instanceof RuntimeException)
                    throw (RuntimeException) ite.getTargetException();
                throw new IllegalStateException(ite.getTargetException().
                    toString());
            }

            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException nsfe) {
            } catch (IllegalAccessException iae) {
                throw new IllegalStateException(iae.toString());
            }
        }
        throw new JDOUserException(_loc.get("no-field", name,
            obj.getClass().getName()));
    }
}
