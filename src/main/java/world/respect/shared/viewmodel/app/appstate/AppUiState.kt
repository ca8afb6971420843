package world.respect.shared.viewmodel.app.appstate

import java.util.Locale

/**
 * launchWithLoading sets loading while its block runs and clears it after, errors included.
 */
data class AppUiState(val loading: Boolean = false)

// The current language's name, else the first.
fun Map<String, String>.getTitle() = get(Locale.getDefault().language) ?: values.firstOrNull() ?: ""
