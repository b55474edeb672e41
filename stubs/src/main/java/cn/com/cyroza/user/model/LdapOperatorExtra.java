// Stand-in for the member centre's LDAP operator account as it is kept and edited; the password
// stands in for the LDAP directory's check and is never written out.
package cn.com.cyroza.user.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class LdapOperatorExtra extends LdapOperator {
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
}
