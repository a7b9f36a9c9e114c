/*
 * Mutable holder for two InsertDataBean values, both null until assigned, plus an index starting
 * at zero.
 */
package com.telbenex.launcher.game.insertdata

import com.telbenex.launcher.insertpage.model.InsertDataBean

class InsertDataHolder {

    var primaryBean: InsertDataBean? = null

    var secondaryBean: InsertDataBean? = null

    var index: Int = 0
}
