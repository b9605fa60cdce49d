/*
 * Public mutable pair that holds a sit value and a take-all response code.
 */
package pl.renrevio.thousand.utils;

public class TakeAllResponse
{
    public int sit;
    public int code;

    public TakeAllResponse(int sit, int code)
    {
        this.sit = sit;
        this.code = code;
    }
}
