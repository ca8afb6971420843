/*
 * Helpers that read the loading flag and map a role, or a class invite's role, to its label
 * resource.
 */
package world.respect.shared.util.ext

import world.respect.datalayer.school.model.ClassInvite
import world.respect.datalayer.school.model.PersonRoleEnum
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.parent
import world.respect.shared.generated.resources.student
import world.respect.shared.viewmodel.app.appstate.AppUiState

fun AppUiState.isLoading() = loading

/**
 * Must cover both roles without else, so a new role won't compile until it gets a label.
 */
val PersonRoleEnum.label
    get() = when (this) {
        PersonRoleEnum.STUDENT -> Res.string.student
        PersonRoleEnum.PARENT -> Res.string.parent
    }

val ClassInvite.roleLabel get() = role.label
