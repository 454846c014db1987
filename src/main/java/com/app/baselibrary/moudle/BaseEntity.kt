/*
 * Serializable wrapper around a response payload of type T, carrying a numeric status and an
 * optional message alongside it.
 */
package com.app.baselibrary.moudle

import java.io.Serializable

class BaseEntity<T> constructor() : Serializable {

  var status: Int = 0
  var msg: String? = null
  var data: T? = null

}
