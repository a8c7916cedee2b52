/*
 * Checks through JDOImplHelper that the entities TUser and TUsergroupmembers register with JDO and
 * move their key fields to and from their id classes. Each test first constructs id class
 * instances, whose static blocks load the entities so that they are registered before the helper
 * is asked about them.
 */
package com.ads.axiom.datastore.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.PersistenceCapable;

import org.junit.Test;

public class RegistrationTest {

    @Test
    public void idClassLoadsAndRegistersItsEntity() {
        // loading the id class runs its static block, which initialises the entity
        new TUserId("jo");
        JDOImplHelper helper = JDOImplHelper.getInstance();
        assertTrue(helper.getRegisteredClasses().contains(TUser.class));
        // username is the entry at index 8 of TUser's managed fields, in the order the helper
        // gives them.
        assertEquals("username", helper.getFieldNames(TUser.class)[8]);
        assertEquals(String.class, helper.getFieldTypes(TUser.class)[8]);
    }

    @Test
    public void keyFieldsGoToAndFromTheIdClass() {
        new TUserId();
        new TUsergroupmembersId();
        JDOImplHelper helper = JDOImplHelper.getInstance();
        // A new instance with no state manager, used only to make an id from a string.
        PersistenceCapable pc = helper.newInstance(TUser.class, null);
        Object oid = pc.jdoNewObjectIdInstance("jo");
        // This overload copies the key fields of oid into the new instance.
        PersistenceCapable copy = helper.newInstance(TUser.class, null, oid);
        assertNotSame(pc, copy);
        Object back = copy.jdoNewObjectIdInstance();
        copy.jdoCopyKeyFieldsToObjectId(back);
        assertEquals(oid, back);
        assertEquals("jo", back.toString());

        // a composite key survives the round trip through its string form and an instance
        Object members = helper.newObjectIdInstance(TUsergroupmembers.class, "admins::alice");
        PersistenceCapable member = helper.newInstance(TUsergroupmembers.class, null, members);
        Object memberBack = helper.newObjectIdInstance(TUsergroupmembers.class);
        member.jdoCopyKeyFieldsToObjectId(memberBack);
        assertEquals(members, memberBack);
        assertEquals("admins::alice", memberBack.toString());
        // a name may hold a colon
        assertEquals("site:admins::alice", helper.newObjectIdInstance
            (TUsergroupmembers.class, "site:admins::alice").toString());
    }
}
