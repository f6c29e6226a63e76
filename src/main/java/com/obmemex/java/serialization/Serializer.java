/*
 * Converts objects to and from JSON through one shared Gson instance, and to and from files
 * through Java object streams, optionally wrapped by AESEncryption when a key is given. The load
 * methods first build a fresh object of the target's runtime class and then copy its fields into
 * the existing target with setValue, so callers keep their own reference. JsonIgnore is honoured
 * by Gson separately in each direction, and also by the field copy. The load methods print and
 * swallow exceptions and return false, while the serialize and deserialize methods throw.
 */
package com.obmemex.java.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmemex.java.secure.AESEncryption;
import com.obmemex.java.serialization.annotation.JsonIgnore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Serializer {
  /**
   * Built once and shared by all calls. The two strategies read ignoreSerialize and
   * ignoreDeserialize separately, so a field with JsonIgnore(ignoreSerialize = false) is still
   * written but is not read back. Dates use a pattern with milliseconds and no zone offset.
   */
  private static final Gson gson = new GsonBuilder()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
              @Override
              public boolean shouldSkipField(FieldAttributes f) {
                JsonIgnore jsonIgnore = f.getAnnotation(JsonIgnore.class);
                if (jsonIgnore != null && jsonIgnore.ignoreSerialize()) {
                  return true;
                }
                return false;
              }
              @Override 
              public boolean shouldSkipClass(Class<?> clazz) {
                return false;
              }
            })
            .addDeserializationExclusionStrategy(new ExclusionStrategy() {
              @Override
              public boolean shouldSkipField(FieldAttributes f) {
                JsonIgnore jsonIgnore = f.getAnnotation(JsonIgnore.class);
                if (jsonIgnore != null && jsonIgnore.ignoreDeserialize()) {
                  return true;
                }
                return false;
              }
              @Override 
              public boolean shouldSkipClass(Class<?> clazz) {
                return false;
              }
            })
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            .create();
  
  public static String serializeToJson(Object obj) {
    return gson.toJson(obj);
  }
  
  // Copies non-static, non-final fields (superclass fields first) from sourceObj into targetObj
  private static void setValue(Class<?> clazz, Object sourceObj, Object targetObj) {
    // The recursion runs before this class's own loop, so superclass fields are set first; it
    // stops before Object.
    Class<?> superClazz = clazz.getSuperclass();
    if (superClazz != null && !superClazz.equals(Object.class)) {
      setValue(superClazz, sourceObj, targetObj);
    }
    for (Field field : clazz.getDeclaredFields()) {
      // only non-static, non-final fields are copied
      if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
        continue;
      }
      try {
        JsonIgnore jsonIgnore = field.getAnnotation(JsonIgnore.class);
        // fields ignored on deserialize are skipped
        if(jsonIgnore != null && jsonIgnore.ignoreDeserialize()) {
          continue;
        }
        // A private field is opened for the single get and set and then closed again.
        if (!field.isAccessible()) {
          field.setAccessible(true);
          field.set(targetObj, field.get(sourceObj));
          field.setAccessible(false);
        } else {
          field.set(targetObj, field.get(sourceObj));
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  public static boolean loadFile(File file, Object targetObj, String encryptionKey) {
    try {
      // Reading into a separate object before copying means that, if the file cannot be read, the
      // exception is thrown before setValue and the target keeps all its values.
      Object sourceObj = deserializeFile(file, targetObj.getClass(), encryptionKey);
      setValue(targetObj.getClass(), sourceObj, targetObj);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }
  
  public static boolean loadFile(File file, Object targetObj) {
    try {
      Object sourceObj = deserializeFile(file, targetObj.getClass());
      setValue(targetObj.getClass(), sourceObj, targetObj);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }
  
  public static boolean loadJson(String json, Object targetObj) {
    try {
      // For the JSON text null, Gson returns null. field.get then throws for every field inside
      // setValue, each failure is only printed, and the target is left unchanged while this still
      // returns true.
      Object sourceObj = deserializeJson(json, targetObj.getClass());
      setValue(targetObj.getClass(), sourceObj, targetObj);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }
  
  public static <T> T deserializeJson(String json, Class<T> clazz) {
    return gson.fromJson(json, clazz);
  }
  
  public static void serializeToFile(File file, Serializable obj) throws Exception {
    // A null key selects the unencrypted stream path.
    serializeToFile(file, obj, null);
  }
  
  public static void serializeToFile(File file, Serializable obj, String encryptionKey) throws Exception {
    // A missing file is created first, and an existing file is then overwritten from the start by
    // the output stream.
    if (!file.exists()) {
      System.out.println("create file="+file.getPath());
      file.createNewFile();
    }
    
    FileOutputStream fos = new FileOutputStream(file);
    
    try {
      if (encryptionKey != null) {
        ObjectOutputStream oos = new ObjectOutputStream(AESEncryption.encryptOutputStream(fos, encryptionKey));
        oos.writeObject(obj);
        // Closing the object stream flushes its buffered data. The finally block closes fos as
        // well, even when writeObject throws.
        oos.close();
      } else {
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(obj);
        oos.close();
      }
    } finally {
      fos.close();
    }
  }
  
  public static <T> T deserializeFile(File file, Class<T> clazz) throws Exception {
    return deserializeFile(file, clazz, null);
  }
  
  public static <T> T deserializeFile(File file, Class<T> clazz, String encryptionKey) throws Exception {
    System.out.println("file="+file.getPath());
    FileInputStream fis = new FileInputStream(file);
    T obj;
    try {
      if (encryptionKey != null) {
        ObjectInputStream ois = new ObjectInputStream(AESEncryption.decryptInputStream(fis, encryptionKey));
        // clazz.cast throws ClassCastException when the file holds an object of another class. The
        // load methods print that and return false.
        obj = clazz.cast(ois.readObject());
        ois.close();
      } else {
        ObjectInputStream ois = new ObjectInputStream(fis);
        obj = clazz.cast(ois.readObject());
        ois.close();
      }
    } finally {
      fis.close();
    }
    return obj;
  }
}
