/*
 * Builds SQL alias names for entities, fields, ic aliases and plain names. Each starts from the
 * dictionary's entity alias (or the given name) and is passed through the inherited getName. Every
 * alias kind has a String-id form and an int-id form, and the two join the id differently.
 */
package com.jalnorex.prospect.common.util;

import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpDictionary;
import com.jalnorex.common.util.WmSqlNameMap;

public class SqlNameMap extends WmSqlNameMap {
  private final WmExpDictionary dictionary;

  public SqlNameMap(WmExpDictionary dictionary) {
    this.dictionary = dictionary;
  }
  
  public String generateFieldAlias(WmEntity e, String fieldName, String id) {
    String result = dictionary.getEntityAlias(e);
    // A non-empty string id is appended with no separator, e.g. alias "cell", id "2" and field
    // "name" build "cell2_name" before getName.
    if (id != null && id.length() > 0) {
      result += id;
    }
    result += "_" + fieldName;
    return getName(result);
  }
  
  public String generateFieldAlias(WmEntity e, String fieldName, int id) {
    String result = dictionary.getEntityAlias(e);
    // An int id is added with an underscore, and only when positive, so 0 and negative ids add
    // nothing. For example, alias "cell", id 2 and field "name" build "cell_2_name".
    if (id > 0) {
      result += "_" + id;
    }
    result += "_" + fieldName;
    return getName(result);
  }

  public String generateEntityAlias(WmEntity e, String id) {
    // Example: alias "cell" with id "3" builds "ent_cell3" before getName.
    String result = "ent_" + dictionary.getEntityAlias(e);
    if (id != null && id.length() > 0) {
      result += id;
    }
    return getName(result);
  }

  public String generateEntityAlias(WmEntity e, int id) {
    String result = "ent_" + dictionary.getEntityAlias(e);
    if (id > 0) {
      result += "_" + id;
    }
    return getName(result);
  }
  
   public String generateICAlias(WmEntity e, String id) {
    String result = "ic_" + dictionary.getEntityAlias(e);
    if (id != null && id.length() > 0) {
      result += id;
    }
    return getName(result);
  }

  public String generateICAlias(WmEntity e, int id) {
    String result = "ic_" + dictionary.getEntityAlias(e);
    if (id > 0) {
      result += "_" + id;
    }
    return getName(result);
  }
  
  public String generateAlias(String name, String id) {
    String result = name;
    if (id != null && id.length() > 0) {
      result += id;
    }
    return getName(result);
  }
 
  public String generateAlias(String name, int id) {
    String result = name;
    if (id > 0) {
      result += "_" + id;
    }
    return getName(result);
  }
  
  public WmExpDictionary getDictionary() {
    return dictionary;
  }
}
