/*
 * Shared Compose pieces: a standard item padding, a label-over-value column, a read-only dropdown
 * for picking one child from a list, and a way to turn a UiText into a string while composing. The
 * dropdown keeps only its open state itself; the chosen child comes from the caller and goes back
 * through onChildSelected.
 */
package world.respect.app.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import world.respect.datalayer.school.model.Person
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.child
import world.respect.shared.resources.StringResourceUiText
import world.respect.shared.resources.StringUiText
import world.respect.shared.resources.UiText

/**
 * Applies 16 dp left and right and 8 dp above and below.
 */
fun Modifier.defaultItemPadding() = padding(horizontal = 16.dp, vertical = 8.dp)

@Composable
fun RespectDetailField(
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    value: @Composable () -> Unit,
) {
    Column(modifier) { label(); value() }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RespectChildrenExposedDropDownMenuField(
    selectedChild: Person?,
    children: List<Person>,
    modifier: Modifier = Modifier,
    onChildSelected: (Person) -> Unit,
    isError: Boolean = false,
    supportText: UiText? = null,
) {
    // Kept with remember, so it survives recomposition but starts closed again if the field leaves
    // and re-enters composition.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
        // Shows the selected child's name, or an empty field when none is chosen; the field can't
        // be typed into, so onValueChange does nothing.
        OutlinedTextField(
            value = selectedChild?.name ?: "",
            onValueChange = {},
            readOnly = true,
            label = { Text(stringResource(Res.string.child)) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            isError = isError,
            supportingText = supportText?.let { { Text(it.uiTextStringResource()) } },
            modifier = Modifier.fillMaxWidth().menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
        )
        // Dismissing closes the menu without choosing anything.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            children.forEach { child ->
                DropdownMenuItem(text = { Text(child.name) }, onClick = { expanded = false; onChildSelected(child) })
            }
        }
    }
}

/**
 * Needs no else branch because UiText is sealed, and it must run during composition because
 * stringResource is composable.
 */
@Composable
fun UiText.uiTextStringResource() = when (this) {
    is StringUiText -> text
    is StringResourceUiText -> stringResource(resource)
}
