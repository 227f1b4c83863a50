// Stand-in for the AppNext SDK base (not served by any registry): the base of its stored models.
package com.appnext.base.data.model;

public class BaseModel {
}
