/*
 * Lets a subclass fill itself in from JSON or a file and write itself out by handing this to
 * Serializer. The load methods and toFile report failure as false instead of throwing.
 */
package com.obmemex.java.serialization;

import java.io.File;
import java.io.Serializable;

public abstract class SerializableObject implements Serializable {
  private static final long serialVersionUID = 3759615439230600102L;

  public boolean loadJson(String json) {
    return Serializer.loadJson(json, this);
  }
  
  public boolean loadFile(File file) {
    return Serializer.loadFile(file, this);
  }
  
  public String toJson() {
    return Serializer.serializeToJson(this);
  }
  
  public boolean toFile(File file) {
    try {
      Serializer.serializeToFile(file, this);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }
}
