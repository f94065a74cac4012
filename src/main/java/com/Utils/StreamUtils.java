/*
 * Reads an InputStream to the end as UTF-8 text, in chunks of 1024 chars, and returns the text.
 * The stream is closed afterwards. A null stream gives "".
 */
package com.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils 
{
public static String convertToString(InputStream inputStream) throws IOException
 {
  if (inputStream != null)
   {
     Writer writer = new StringWriter();
        
     char[] buffer = new char[1024];
      try
       {
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"),1024);
            int n;
         while ((n = reader.read(buffer)) != -1) 
           {
            writer.write(buffer, 0, n);
           }
        }
      catch(Exception e)
      {
    	  
      } 
       finally
       {
        inputStream.close();
       }
      
      return writer.toString();
    }
    else
    {        
      return "";
    }
    }
}
