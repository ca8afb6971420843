/*
 * The school-side calls the invite flow needs: localized school names and URL, invite lookup by
 * code, a parent's children, and accepting an invite for a person.
 */
package world.respect.datalayer.school

import world.respect.datalayer.school.model.InviteInfo
import world.respect.datalayer.school.model.Person
import java.net.URI

interface SchoolDataSource {
    val schoolName: Map<String, String>
    val schoolUrl: URI
    suspend fun getInviteInfo(code: String): InviteInfo
    suspend fun getChildren(parentGuid: String): List<Person>
    suspend fun acceptInvite(code: String, personGuid: String)
}
