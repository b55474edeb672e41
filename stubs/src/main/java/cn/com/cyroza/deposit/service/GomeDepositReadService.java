// Stand-in for the risk-deposit read service (remote in the original platform); the admin calls
// none of its methods.
package cn.com.cyroza.deposit.service;

public interface GomeDepositReadService {
}
