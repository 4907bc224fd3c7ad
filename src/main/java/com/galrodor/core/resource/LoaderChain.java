package com.galrodor.core.resource;

import java.io.InputStream;
import java.util.Vector;

/**
 * The chain allows to load a resource using one or several loaders.
 */
public class LoaderChain implements ResourceLoader
{

   /**
    * Loaders are asked in this order and the first non-null stream wins, so prepend gives a loader
    * priority over all others.
    */
   protected final Vector loaders = new Vector();

   /**
    * Add the given loader as the latter.
    * 
    * @param loader The loader to add.
    */
   public void add(ResourceLoader loader)
   {
      loaders.addElement(loader);
   }

   /**
    * Add the given loader as the first.
    * 
    * @param loader The loader to add.
    */
   public void prepend(ResourceLoader loader)
   {
      loaders.insertElementAt(loader, 0);
   }

   /*
    * (non-Javadoc)
    * 
    * @see ResourceLoader#load(java.lang.String)
    */
   public InputStream load(String resource) throws Exception
   {
      // An exception thrown by a loader stops the chain; later loaders are not asked. Null means
      // no loader could provide the resource.
      for (int i = 0; i < loaders.size(); i++) {
         InputStream handle = ((ResourceLoader) loaders.elementAt(i)).load(resource);
         if (handle != null) {
            return handle;
         }
      }
      return null;
   }

}
