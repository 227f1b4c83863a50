/*
 * Process-wide mutable session values shared as globals; strings start empty, login_type zero.
 */
package com.veldeto.country.kr.data

object DataStore {
    var loginKey:String = ""
    var nickName:String = ""
    var userPhoto:String = ""
    var photoServiceKey:String = ""
    var commServiceKey:String = ""
    var login_type:Int = 0
}
