package com.belridex.rd.kodo.ee;

import com.belridex.rd.kodo.conf.JDOConfiguration;

import javax.jdo.PersistenceManagerFactory;
import javax.resource.Referenceable;
import javax.resource.cci.ConnectionFactory;

/**
 *  {@link javax.jdo.PersistenceManagerFactory PersistenceManagerFactory}
 *  and
 *  {@link javax.resource.cci.ConnectionFactory ConnectionFactory}
 *  interface.<br />
 *  
 *  @see javax.jdo.PersistenceManagerFactory
 *  @see javax.resource.cci.ConnectionFactory
 *  @see javax.resource.Referenceable
 */
public interface JDOConnectionFactory
  extends JDOConfiguration,
          ConnectionFactory,
          Referenceable,
          PersistenceManagerFactory
{
}
