/*
 * Loads one invite and drives the accept-invite screen through two flows: uiState for the screen
 * and appUiState for the loading flag. On creation it fetches the invite, the school's name and
 * URL and, for a signed-in user on a student class invite, that user's children. onClickNext
 * requires a child when the dropdown shows, passes null to onDone when there is no uid, and
 * otherwise accepts the invite and passes the accepted guid. Both server calls run through
 * launchWithLoading.
 */
package world.respect.shared.viewmodel.manageuser.acceptinvite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import world.respect.datalayer.school.SchoolDataSource
import world.respect.datalayer.school.model.ClassInvite
import world.respect.datalayer.school.model.InviteInfo
import world.respect.datalayer.school.model.Person
import world.respect.datalayer.school.model.PersonRoleEnum
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.required
import world.respect.shared.resources.StringResourceUiText
import world.respect.shared.resources.StringUiText
import world.respect.shared.resources.UiText
import world.respect.shared.viewmodel.app.appstate.AppUiState
import java.net.URI

/**
 * nextButtonEnabled becomes true only after the invite loads, so if loading throws it stays false
 * and only errorText changes.
 */
data class AcceptInviteUiState(
    val inviteInfo: InviteInfo? = null,
    val errorText: UiText? = null,
    val showSelectChildDropDown: Boolean = false,
    val selectedChild: Person? = null,
    val children: List<Person> = emptyList(),
    val childError: UiText? = null,
    val schoolName: Map<String, String>? = null,
    val schoolUrl: URI? = null,
    val nextButtonEnabled: Boolean = false,
    val uid: String? = null,
)

// onDone gets the guid the invite was accepted for, or null when it goes on to sign-up.
class AcceptInviteViewModel(
    private val code: String,
    private val uid: String?,
    private val school: SchoolDataSource,
    private val onDone: (String?) -> Unit,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AcceptInviteUiState(uid = uid))
    val uiState = _uiState.asStateFlow()
    private val _appUiState = MutableStateFlow(AppUiState())
    val appUiState = _appUiState.asStateFlow()

    init {
        launchWithLoading {
            val inviteInfo = school.getInviteInfo(code)
            // A signed-in parent accepts a class invite for students for one of their children.
            val forStudent = inviteInfo.invite == ClassInvite(PersonRoleEnum.STUDENT)
            // E.g. uid parent1 on a student class invite fetches that parent's children; an empty
            // result hides the dropdown, and Next then accepts for the uid itself.
            val children = if (uid != null && forStudent) school.getChildren(uid) else emptyList()
            _uiState.update {
                it.copy(
                    inviteInfo = inviteInfo,
                    schoolName = school.schoolName,
                    schoolUrl = school.schoolUrl,
                    children = children,
                    showSelectChildDropDown = children.isNotEmpty(),
                    nextButtonEnabled = true,
                )
            }
        }
    }

    fun onChildSelected(child: Person) {
        // Clearing childError removes the Required message as soon as a child is picked.
        _uiState.update { it.copy(selectedChild = child, childError = null) }
    }

    fun onClickNext() {
        val state = _uiState.value
        if (state.showSelectChildDropDown && state.selectedChild == null) {
            _uiState.update { it.copy(childError = StringResourceUiText(Res.string.required)) }
        } else if (uid == null) {
            onDone(null)
        } else {
            launchWithLoading {
                // Uses the state read at the click, so a child chosen afterwards isn't used; with
                // no child selected, the user's own uid is the person.
                val personGuid = state.selectedChild?.guid ?: uid
                school.acceptInvite(code, personGuid)
                // Reached only if acceptInvite returned; a thrown error goes to errorText and
                // onDone isn't called.
                onDone(personGuid)
            }
        }
    }

    private fun launchWithLoading(block: suspend () -> Unit) {
        // Set before launching, so the screen shows loading from its first frame until finally
        // clears it, whether the block succeeds or throws.
        _appUiState.update { it.copy(loading = true) }
        viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                _uiState.update { it.copy(errorText = StringUiText(e.message ?: e.toString())) }
            } finally {
                _appUiState.update { it.copy(loading = false) }
            }
        }
    }
}
