/*
 * Public pair of a sit value and a contract value. The only constructor always overwrites the -1
 * defaults.
 */
package pl.renrevio.thousand.utils;

public class ContractInfo
{
    public int sit = -1;
    public int contract = -1;

    public ContractInfo(int sit, int contract)
    {
        this.sit = sit;
        this.contract = contract;
    }
}
