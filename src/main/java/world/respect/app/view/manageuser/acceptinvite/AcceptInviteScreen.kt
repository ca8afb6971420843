/*
 * Shows the screen where a user reviews and accepts an invite. The first AcceptInviteScreen
 * collects the view model's two state flows and passes them, with the view model's onClickNext and
 * onChildSelected handlers, to the second overload, which draws only from the values it is given.
 * That overload shows at most one of three branches, checked in order: a loading indicator while
 * the app state reports loading, else the error text, else the invite details. The invite branch
 * changes its detail rows by invite type, then always ends with the school name, school URL and a
 * button.
 */
package world.respect.app.view.manageuser.acceptinvite

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import world.respect.app.components.defaultItemPadding
import world.respect.app.components.RespectChildrenExposedDropDownMenuField
import world.respect.app.components.RespectDetailField
import world.respect.app.components.uiTextStringResource
import world.respect.datalayer.school.model.ClassInvite
import world.respect.datalayer.school.model.NewUserInvite
import world.respect.datalayer.school.model.Person
import world.respect.datalayer.school.model.PersonRoleEnum
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.accept_invite
import world.respect.shared.generated.resources.child
import world.respect.shared.generated.resources.class_name
import world.respect.shared.generated.resources.family_member
import world.respect.shared.generated.resources.loading
import world.respect.shared.generated.resources.next
import world.respect.shared.generated.resources.parent
import world.respect.shared.generated.resources.role
import world.respect.shared.generated.resources.school
import world.respect.shared.generated.resources.student
import world.respect.shared.generated.resources.url
import world.respect.shared.util.ext.isLoading
import world.respect.shared.util.ext.roleLabel
import world.respect.shared.util.ext.label
import world.respect.shared.viewmodel.app.appstate.AppUiState
import world.respect.shared.viewmodel.app.appstate.getTitle
import world.respect.shared.viewmodel.manageuser.acceptinvite.AcceptInviteUiState
import world.respect.shared.viewmodel.manageuser.acceptinvite.AcceptInviteViewModel

@Composable
fun AcceptInviteScreen(
    viewModel: AcceptInviteViewModel,
) {
    // collectAsState recomposes the screen on each emission, and the by delegate makes every read
    // return the latest value.
    val uiState by viewModel.uiState.collectAsState()
    val appUiState by viewModel.appUiState.collectAsState()

    // Collects state from the view model and passes it to the stateless screen
    AcceptInviteScreen(
        uiState = uiState,
        appUiState = appUiState,
        onClickNext = viewModel::onClickNext,
        onChildSelected = viewModel::onChildSelected
    )
}

@Composable
fun AcceptInviteScreen(
    uiState: AcceptInviteUiState,
    appUiState: AppUiState,
    onClickNext: () -> Unit,
    onChildSelected: (Person) -> Unit,
) {
    // Copying these into local vals lets the compiler smart cast them below. The null checks then
    // hold inside each branch, and when(inviteVal) can reach role and roleLabel on the concrete
    // invite types.
    val inviteVal = uiState.inviteInfo?.invite
    val errorVal = uiState.errorText
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Loading is checked first, so if loading and an error are both set, the error stays
        // hidden until loading ends. If the app is not loading, there is no error and no invite,
        // the column stays empty.
        if (appUiState.isLoading()  ) {
            Spacer(Modifier.size(16.dp))

            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )

            Spacer(Modifier.size(16.dp))

            Text(
                text = stringResource(Res.string.loading),
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
        } else if(errorVal != null){
            Spacer(Modifier.size(16.dp))
            // The icon has no content description, so accessibility services read only the error
            // text below it.
            Icon(
                imageVector = Icons.Default.ErrorOutline,
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally).size(64.dp),
            )

            Spacer(Modifier.size(16.dp))

            Text(
                text = errorVal.uiTextStringResource(),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
            )
        } else if(inviteVal != null) {
            // This is true only when familyPersonRole is PARENT, and any other role gives false.
            // Only the else branch of the when below reads it.
            val isParentInvite = (uiState.inviteInfo?.familyPersonRole == PersonRoleEnum.PARENT)

            // The child picker appears above the detail rows whatever the invite type. childError
            // both sets the error flag, by being non-null, and supplies the support text. Picking
            // a child goes to onChildSelected.
            if (uiState.showSelectChildDropDown) {
                RespectChildrenExposedDropDownMenuField(
                    selectedChild = uiState.selectedChild,
                    children = uiState.children,
                    modifier = Modifier.fillMaxWidth().defaultItemPadding(),
                    onChildSelected = { child -> onChildSelected(child) },
                    isError = uiState.childError != null,
                    supportText = uiState.childError,
                )
            }

            // A NewUserInvite shows one role row. A ClassInvite shows class name and role rows.
            // Any other invite type shows the two family rows.
            when(inviteVal){
                is NewUserInvite -> {
                    RespectDetailField(
                        label = { Text(stringResource(Res.string.role)) },
                        modifier = Modifier.defaultItemPadding(),
                        value = {
                            Text(stringResource(inviteVal.role.label))
                        }
                    )
                }
                is ClassInvite -> {
                    RespectDetailField(
                        label = { Text(stringResource(Res.string.class_name)) },
                        modifier = Modifier.defaultItemPadding(),
                        value = {
                            Text(uiState.inviteInfo?.className ?: "")
                        }
                    )
                    RespectDetailField(
                        label = { Text(stringResource(Res.string.role)) },
                        modifier = Modifier.defaultItemPadding(),
                        value = {
                            Text(stringResource(inviteVal.roleLabel))
                        }
                    )
                }
                else -> {
                    // The role shown belongs to the person accepting, not the family person. If
                    // familyPersonRole is PARENT, this row reads student and the next row is
                    // labelled family member. For any other role, this row reads parent and the
                    // next is labelled child.
                    RespectDetailField(
                        label = { Text(stringResource(Res.string.role)) },
                        modifier = Modifier.defaultItemPadding(),
                        value = {
                            Text(if (isParentInvite)
                                stringResource(Res.string.student)
                            else
                                stringResource(Res.string.parent))
                        }
                    )

                    // This row names the family person, and its label is chosen by the same
                    // isParentInvite flag as the role row above.
                    RespectDetailField(
                        label = {
                            Text(if (isParentInvite)
                                stringResource(Res.string.family_member)
                            else
                                stringResource(Res.string.child))
                        },
                        modifier = Modifier.defaultItemPadding(),
                        value = {
                            Text(uiState.inviteInfo?.familyPersonName ?: "")
                        }
                    )
                }
            }
            // The school name and URL rows are shown for every invite type, and a missing value
            // shows an empty string.
            RespectDetailField(
                label = { Text(stringResource(Res.string.school)) },
                modifier = Modifier.defaultItemPadding(),
                value = {
                    Text(uiState.schoolName?.getTitle() ?: "")
                }
            )

            //Display SchoolURL
            RespectDetailField(
                label = { Text(stringResource(Res.string.url)) },
                modifier = Modifier.defaultItemPadding(),
                value = {
                    Text(uiState.schoolUrl?.toString() ?: "")
                }
            )

            // The button can only be clicked when nextButtonEnabled is set. The click goes
            // straight to the handler, with no checks here.
            Button(
                onClick = onClickNext,
                modifier = Modifier.fillMaxWidth().defaultItemPadding(),
                enabled = uiState.nextButtonEnabled
            ) {
                // A non-null uid labels the button accept invite, and a null uid labels it next.
                // The same onClickNext handler runs either way.
                Text(if (uiState.uid != null) {
                    stringResource(Res.string.accept_invite)
                } else {
                    stringResource(Res.string.next)
                })
            }
        }
    }
}
