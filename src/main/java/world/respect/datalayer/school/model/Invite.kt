/*
 * Invite models: three invite kinds, each carrying a role except the family one, and InviteInfo,
 * whose optional fields depend on the kind.
 */
package world.respect.datalayer.school.model

data class Person(val guid: String, val name: String)

enum class PersonRoleEnum { STUDENT, PARENT }

interface Invite

data class NewUserInvite(val role: PersonRoleEnum) : Invite

data class ClassInvite(val role: PersonRoleEnum) : Invite

/**
 * Not a data class, so two instances are equal only when they are the same object.
 */
class FamilyMemberInvite : Invite

data class InviteInfo(
    val invite: Invite,
    val className: String? = null,
    val familyPersonName: String? = null,
    val familyPersonRole: PersonRoleEnum? = null,
)
