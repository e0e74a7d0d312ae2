// Stand-in for the Anko helpers the app calls (org.jetbrains.anko): Context.startActivity<T>(extras),
// TextView.textColor and View.backgroundDrawable.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import java.io.Serializable

/** Starts activity T with the pairs as extras, each under its own type. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    startActivity(putExtras(intent, params))
}

@PublishedApi
internal fun putExtras(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        // A value of none of these types throws IllegalArgumentException in this stub, where Anko
        // throws AnkoException.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Byte -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}

/**
 * Reading gives the current text color in this stub, unlike Anko, whose getter throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) = setBackground(value)
