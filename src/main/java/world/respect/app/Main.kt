package world.respect.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import world.respect.app.view.manageuser.acceptinvite.AcceptInviteScreen
import world.respect.datalayer.school.StandInSchoolServer
import world.respect.shared.viewmodel.manageuser.acceptinvite.AcceptInviteViewModel
import java.io.File
import kotlin.system.exitProcess

// Args: <school properties file> <invite code> [uid]; the uid stands in for sign-in.
fun main(args: Array<String>) {
    // A missing args[0] or args[1] throws before any window opens; without args[2] there is no
    // uid, so the invite goes on to sign-up.
    val code = args[1]
    val viewModel = AcceptInviteViewModel(code, args.getOrNull(2), StandInSchoolServer(File(args[0]))) { personGuid ->
        println(if (personGuid != null) "Invite $code accepted for $personGuid" else "Invite $code goes on to sign-up")
        // The app ends as soon as the outcome is printed.
        exitProcess(0)
    }
    application {
        Window(onCloseRequest = ::exitApplication, title = "Accept invite") {
            MaterialTheme { AcceptInviteScreen(viewModel) }
        }
    }
}
