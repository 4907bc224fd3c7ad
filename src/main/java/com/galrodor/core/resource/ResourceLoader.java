package com.galrodor.core.resource;

import java.io.InputStream;

/**
 * Returning null rather than throwing lets LoaderChain go on to the next loader.
 */
public interface ResourceLoader
{

   /**
    * Load a resource from some location.
    * 
    * @param resource location from where this resource type is supposed to be loaded.
    * @return an input stream to be read, or null if this loader cannot provide it.
    */
   public InputStream load(String resource) throws Exception;
}
