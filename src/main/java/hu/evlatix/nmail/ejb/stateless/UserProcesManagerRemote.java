/*
 * Remote EJB view that exposes the shared user-process methods unchanged.
 */
package hu.evlatix.nmail.ejb.stateless;

import javax.ejb.Remote;

@Remote
public interface UserProcesManagerRemote extends UserProcesManager {

}
