/*
 * Display text, either a fixed string or a resource looked up when shown.
 */
package world.respect.shared.resources

import org.jetbrains.compose.resources.StringResource

sealed interface UiText

data class StringUiText(val text: String) : UiText

data class StringResourceUiText(val resource: StringResource) : UiText
