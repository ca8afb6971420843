// Stand-in for the school's server, which can't be had here: it answers from one school's data in a
// properties file and records each acceptance in memory.
package world.respect.datalayer.school

import world.respect.datalayer.school.model.ClassInvite
import world.respect.datalayer.school.model.FamilyMemberInvite
import world.respect.datalayer.school.model.InviteInfo
import world.respect.datalayer.school.model.NewUserInvite
import world.respect.datalayer.school.model.Person
import world.respect.datalayer.school.model.PersonRoleEnum
import java.io.File
import java.net.URI
import java.util.Properties

/**
 * Each invite.<code> value splits into kind, role and detail. An unknown code throws
 * IllegalArgumentException, and acceptInvite also hits that check before recording. Children come
 * from child.<parent>.<guid> keys, sorted by key.
 */
class StandInSchoolServer(file: File) : SchoolDataSource {
    private val properties = Properties().apply { file.reader().use { load(it) } }
    val accepted = mutableListOf<Pair<String, String>>()

    private fun entries(prefix: String) = properties.stringPropertyNames().filter { it.startsWith(prefix) }
        .sorted().map { it.removePrefix(prefix) to properties.getProperty(it) }

    override val schoolName = entries("name.").toMap()
    override val schoolUrl = URI(properties.getProperty("url"))

    override suspend fun getInviteInfo(code: String): InviteInfo {
        val fields = properties.getProperty("invite.$code")?.split(",", limit = 3)
            ?: throw IllegalArgumentException("No invite with the code $code at this school")
        val role = PersonRoleEnum.valueOf(fields[1])
        return when (fields[0]) {
            "class" -> InviteInfo(ClassInvite(role), className = fields[2])
            "family" -> InviteInfo(FamilyMemberInvite(), familyPersonName = fields[2], familyPersonRole = role)
            else -> InviteInfo(NewUserInvite(role))
        }
    }

    override suspend fun getChildren(parentGuid: String) =
        entries("child.$parentGuid.").map { (guid, name) -> Person(guid, name) }

    override suspend fun acceptInvite(code: String, personGuid: String) {
        getInviteInfo(code)
        accepted += code to personGuid
    }
}
