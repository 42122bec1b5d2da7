// Stand-in for devtools.realm.helpers.RealmDebugHelper, a Realm debug tool that is not served by
// Maven Central: exports what the (in-memory, stubs/io/realm) Realm holds as text files.
package devtools.realm.helpers

import android.content.Context

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

object RealmDebugHelper {

    /** The Realm each worker thread opened, by thread id; the export uses the calling thread's. */
    val realmThreadMap: MutableMap<Long, Realm> = ConcurrentHashMap()

    /**
     * Writes one "<Model>.txt" per stored model class, one line per object with its fields, into a
     * "realm_models" folder of the app's external (else internal) files directory, and returns that
     * folder's path. Uses the Realm the calling thread put in realmThreadMap, else opens its own.
     */
    fun exportRealmModelsAsText(context: Context): String {
        val registered = realmThreadMap[Thread.currentThread().id]
        val realm = registered ?: Realm.getDefaultInstance()
        val folder = File(context.getExternalFilesDir(null) ?: context.filesDir, "realm_models")
        folder.mkdirs()
        try {
            for (modelClass in realm.configuration.realmObjectClasses) {
                val lines = realm.where(modelClass).findAll().map { describe(it) }
                File(folder, modelClass.simpleName + ".txt").writeText(lines.joinToString("\n"))
            }
        } finally {
            if (registered == null) realm.close()
        }
        return folder.absolutePath
    }

    private fun fieldsOf(type: Class<*>): List<Field> {
        val fields = mutableListOf<Field>()
        var c: Class<*>? = type
        while (c != null && c != RealmObject::class.java && c != Any::class.java) {
            c.declaredFields
                .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
                .forEach { it.isAccessible = true; fields.add(it) }
            c = c.superclass
        }
        return fields
    }

    private fun describe(model: Any): String =
        fieldsOf(model.javaClass).joinToString(", ", model.javaClass.simpleName + "(", ")") { field ->
            field.name + "=" + valueText(field.get(model))
        }

    private fun valueText(value: Any?): String = when (value) {
        null -> "null"
        is RealmObject -> reference(value)
        is RealmList<*> -> value.joinToString(", ", "[", "]") { if (it is RealmObject) reference(it) else it.toString() }
        is List<*> -> "(" + value.size + " items)"
        else -> value.toString()
    }

    private fun reference(model: RealmObject): String {
        val key = fieldsOf(model.javaClass).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
        return model.javaClass.simpleName + (if (key != null) "#" + key.get(model) else "")
    }
}
