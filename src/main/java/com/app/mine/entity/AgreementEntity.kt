/*
 * Serializable wrapper for one agreement text, null until assigned.
 */
package com.app.mine.entity

import java.io.Serializable

class AgreementEntity : Serializable {
    var agreement: String? = null
}
