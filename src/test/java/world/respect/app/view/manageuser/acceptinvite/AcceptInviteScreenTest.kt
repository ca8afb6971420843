package world.respect.app.view.manageuser.acceptinvite

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import world.respect.datalayer.school.StandInSchoolServer
import world.respect.shared.viewmodel.manageuser.acceptinvite.AcceptInviteViewModel
import java.io.File

class AcceptInviteScreenTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * Set while the test class is built, before any view model exists, because viewModelScope
     * launches on Dispatchers.Main; resetMain undoes it after each test.
     */
    private val main = StandardTestDispatcher().also { Dispatchers.setMain(it) }
    private val school = StandInSchoolServer(File("stubs/school.properties"))
    private val outcomes = mutableListOf<String?>()

    @After
    fun resetMain() = Dispatchers.resetMain()

    // Opens the invite as Main does: loading until the school answers.
    private fun open(code: String, uid: String? = null) {
        val viewModel = AcceptInviteViewModel(code, uid, school) { outcomes += it }
        rule.setContent { AcceptInviteScreen(viewModel) }
        // Passes only because the load hasn't run yet: nothing has advanced the scheduler.
        rule.onNodeWithText("Loading").assertExists()
        main.scheduler.advanceUntilIdle()
    }

    private fun click(text: String) {
        rule.onNodeWithText(text).performClick()
        main.scheduler.advanceUntilIdle()
    }

    private fun shows(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertExists() }

    @Test
    fun viewsClassInvite() {
        open("C1")
        shows("Class 3B", "Student", "Riverside School", "https://riverside.example.org/", "Next")
    }

    @Test
    fun unknownCodeShowsErrorAndNoButton() {
        open("X9")
        shows("No invite with the code X9 at this school")
        rule.onNodeWithText("Next").assertDoesNotExist()
    }

    @Test
    fun parentAcceptsForChosenChild() {
        open("C1", "parent1")
        click("Accept invite")
        shows("Required")
        // Clicking the field's label opens the child dropdown.
        click("Child")
        click("Ben Lee")
        rule.onNodeWithText("Required").assertDoesNotExist()
        click("Accept invite")
        assertEquals(listOf("child2"), outcomes)
        // The callback and the server both record child2, the guid of the child picked as Ben Lee.
        assertEquals(listOf("C1" to "child2"), school.accepted)
    }

    @Test
    fun notSignedInGoesOnToSignUp() {
        open("N1")
        shows("Student")
        click("Next")
        assertEquals(listOf<String?>(null), outcomes)
        // A null outcome and no server acceptance: without a uid nothing is sent to the school.
        assertEquals(emptyList<Any>(), school.accepted)
    }

    @Test
    fun familyInviteFromParentIsForStudentWhoAcceptsForThemselves() {
        open("F1", "student7")
        shows("Student", "Family member", "Pat Lee")
        click("Accept invite")
        assertEquals(listOf("student7"), outcomes)
    }

    @Test
    fun familyInviteFromStudentIsForParent() {
        open("F2")
        shows("Parent", "Child", "Sam Lee")
    }
}
