/*
 * Gives each app string a StringResource that points at a byte range of one compiled strings file;
 * the keys are extension properties on Res.string.
 */
@file:OptIn(InternalResourceApi::class)

package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

// As the Compose resources Gradle plugin would generate it.
object Res {
    object string
}

private const val STRINGS = "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr"

/**
 * The id is "string:" plus the key, and the single item has no qualifiers, so the same range is
 * used for every locale.
 */
private fun string(key: String, offset: Long, size: Long) =
    StringResource("string:$key", key, setOf(ResourceItem(setOf(), STRINGS, offset, size)))

/**
 * Each access builds a new StringResource from the key, offset and size.
 */
val Res.string.accept_invite get() = string("accept_invite", 0, 41)
val Res.string.child get() = string("child", 42, 21)
val Res.string.class_name get() = string("class_name", 64, 34)
val Res.string.family_member get() = string("family_member", 99, 41)
val Res.string.loading get() = string("loading", 141, 27)
val Res.string.next get() = string("next", 169, 20)
val Res.string.parent get() = string("parent", 190, 22)
val Res.string.required get() = string("required", 213, 28)
val Res.string.role get() = string("role", 242, 20)
val Res.string.school get() = string("school", 263, 22)
val Res.string.student get() = string("student", 286, 27)
val Res.string.url get() = string("url", 314, 15)
