/*
 * Manages one TCP connection to the host and port of a URL. connect() checks its arguments and
 * starts a thread whose run() only opens the socket and reports connected() to the listener. Each
 * later call to runLoopFunction() sends every queued message, sends an ALIVE heartbeat when one is
 * due, reads one buffer of incoming lines and checks the receive timeout. sendMessage() may queue
 * messages from any thread, and each one is numbered as it is written. connLock guards the socket,
 * its streams and the thread reference, so reads, writes and closing do not interleave, while
 * heartbeatLock guards the heartbeat span and send time.
 */
package pl.renrevio.af.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import pl.renrevio.af.GUI.AliveTimeDialog;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.ServerConfig;
import pl.renrevio.af.log.Logger;

public class ConnectionController implements IConnectionController, Runnable
{
  /**
   * Socket read timeout in milliseconds: with 10, readAll() blocks for about 10 ms at most when
   * nothing arrives, so a loop pass does not hold up sending for long.
   */
  private static final int READ_TIMEOUT = 10;
  /**
   * Connect timeout in milliseconds for Socket.connect(); an attempt with no answer fails after
   * 6000 ms.
   */
  private static final int SOCKET_TIMEOUT = 6000;
  private static final int JOIN_TIMEOUT = 2000;
  /**
   * Size of the single read done per loop pass; one read returns at most 1024 bytes, which the
   * parser then splits into lines.
   */
  private static final int BUFFER_SIZE = 1024;
  private static final int THREAD_SLEEP = 200;

  private IConnectionListener listener = null;

  private Socket socket = null;
  private InputStream is = null;
  private OutputStream os = null;

  private Thread thr = null;
  private MessageParser parser = null;

  private URL url = null;
  private boolean bRunning = false;
  private final Object connLock = new Object(); //potrzebne aby nie datl w wysylaniu i zamykaniu polaczenia w dwoch thredach
  private final Object heartbeatLock = new Object();
  /**
   * Heartbeat interval in milliseconds; zero or below turns both sending and the receive timeout
   * off, and -1 is what stopHeartBeat() and the close methods set.
   */
  private long heartbeatSpan = -1;
  private long heartbeatSendTimestamp = 0;  //sygnatura czasowa wyslania ALIVE
  private long heartbeatReceiveTimestamp = 0; //sygnatura czasowa ostatniego otrzymania komunikatu

  /**
   * A concurrent queue lets sendMessage() add from any thread without taking connLock while
   * runLoopFunction() or closeConnection() drains it.
   */
  private final Queue<Message> queue = new ConcurrentLinkedQueue<Message>();

  /**
   * Stamped onto each outgoing message, ALIVE included, and raised after every successful write;
   * run() resets it to 0 for each new connection.
   */
  private int sequenceNumber = 0;
  private AliveTimeDialog aliveTimeDialog = null;
  /**
   * Set by somethingWrongStopGame() and cleared by run(); while true, the next checkAliveTimeout()
   * fails the loop the same way an ALIVE timeout does.
   */
  private Boolean stopGame = false;

  /**
   * Arguments are checked in the order url, parser, listener, so a null url is reported first even
   * when the others are null too. A ConnectionException is thrown while a socket is connected or a
   * thread is still recorded, and only the two close methods clear the thread, so a second connect
   * needs disconnect() first.
   */
  @Override
  public void connect(URL url, MessageParser parser, IConnectionListener listener) throws IllegalArgumentException
  {
    Logger.info("MMM");
    Logger.trace();
    if(url == null)
      throw new IllegalArgumentException("Niepoprawny adres URL: " + url);
    else if(parser == null)
      throw new IllegalArgumentException("Parser komunikatow nie moze byc null!");
    else if(listener == null)
      throw new IllegalArgumentException("Listener nie moze byc NULL!");

    // The queue is cleared after the busy check, so a rejected call keeps the live connection's
    // messages; a new connection drops those queued for an earlier one.
    synchronized (this.connLock)
    {
      Logger.trace();
      if(this.isConnected() || this.thr != null)
        throw new ConnectionException("Inne polaczenie jest aktualnie w toku! Uzyj disconnect()!");
      this.queue.clear();
      Logger.trace();

      this.url = url;
      this.parser = parser;
      this.listener = listener;
      Logger.trace();

      // The thread is started while connLock is held, so its establishConnection() waits until
      // connect() leaves this block and sees url, parser and listener already set.
      this.thr = new Thread(this, "ConnectionThread");
      this.thr.start();
      Logger.trace();
    }

  }

  /**
   * Delegates to closeConnection(), which first tries to send whatever is still queued and only
   * then closes the socket.
   */
  @Override
  public void disconnect()
  {
    Logger.info("MMM");
    Logger.trace();
    this.closeConnection();
  }


  /**
   * Socket.isConnected() stays true once a connect has succeeded, but both close methods null the
   * socket field, after which this returns false.
   */
  @Override
  public boolean isConnected()
  {
    Logger.info("MMM");
    Logger.trace();
    synchronized (this.connLock)
    {
      return ((this.socket != null) ? this.socket.isConnected() : false);
    }

  }

  /**
   * Any open dialog is dismissed first, so at most one AliveTimeDialog is referenced; its OK
   * button dismisses it again.
   */
  private void displayAliveTimeDialog()
  {
    Logger.info("MMM");
    this.hideAliveTimeDialog();
    Logger.info("MMM");
    this.aliveTimeDialog = new AliveTimeDialog(Controller.getInstance().getContext(),new AliveTimeDialog.IAliveTimeDialogListener()
    {
      @Override
      public void onOK()
      {
        Logger.info("MMM");
        hideAliveTimeDialog();
      }
    });
    Logger.info("MMM");
    this.aliveTimeDialog.show();
  }

  /**
   * Dismisses the current dialog if there is one and drops the reference in either case.
   */
  private void hideAliveTimeDialog()
  {
    Logger.info("MMM");
    if(this.aliveTimeDialog != null)
      this.aliveTimeDialog.dismiss();

    this.aliveTimeDialog = null;
  }

  /**
   * Only enqueues; the message is written on the next runLoopFunction() pass, or by
   * closeConnection() just before the socket closes.
   */
  @Override
  public void sendMessage(Message message)
  {
    this.queue.add(message);
  }

  /**
   * Send time 0 makes the first ALIVE go out on the next loop pass, and receive time "now" starts
   * the timeout window at this call. Example: span 5000 sends ALIVE whenever at least 5000 ms have
   * passed since the last one.
   */
  @Override
  public void startHeartBeat(long span)
  {
    synchronized (this.heartbeatLock)
    {
      this.heartbeatSpan = span;
      this.heartbeatSendTimestamp = 0;
      this.heartbeatReceiveTimestamp = System.currentTimeMillis();
    }
  }

  /**
   * Because checkAliveTimeout() also needs a positive span, this turns off the receive timeout as
   * well as sending.
   */
  @Override
  public void stopHeartBeat()
  {
    synchronized (this.heartbeatLock)
    {
      this.heartbeatSpan = -1;
      this.heartbeatSendTimestamp = 0;
    }
  }

  /**
   * One pass of the connection loop, meant to be repeated by the caller: send the queue, then the
   * heartbeat, then read (blocking up to READ_TIMEOUT), then check the timeout. Any exception,
   * including the deliberate one from checkAliveTimeout() and the null-stream failure when no
   * connection exists yet, flags the error to Controller and closes the connection if bRunning is
   * still true. It also calls setrunConnectionControllerThread(false).
   */
  @Override
  public void runLoopFunction()
  {
    try
    {
      this.sendAllMessages(); //wysylam wszystko z kolejki
      this.sendHeartBeat(); // wysylam ALIVE
      this.readAll(); //odbieram wiadomosci czytam

      this.checkAliveTimeout(); //sprawdzamy timeout ALIVE
    }
    catch (Exception ex)
    {
      Logger.error("Blad w watku polaczenia, powod: " + ex);
      Controller.getInstance().setConnectionError(true);
      if(this.bRunning == true)
        this.handleConnectionError();

      Controller.getInstance().setrunConnectionControllerThread(false);
    }
  }

  /**
   * Runs on the thread started by connect(). It resets per-connection state, connects once and
   * returns, and reading and writing happen in runLoopFunction(), not here. bRunning is set before
   * connecting, so a failed connect goes through handleConnectionError().
   */
  @Override
  public void run()
  {
    Logger.trace();
    Logger.info("Uruchamiam watek ConnectionController");

    this.bRunning = true;
    this.sequenceNumber = 0;
    this.stopGame = false;

    try
    {
      this.establishConnection(); //laczymy sie
      Controller.getInstance().setrunConnectionControllerThread(true);
    }
    catch (Exception ex)
    {
      Logger.error("Blad w watku polaczenia, powod: " + ex);
      Controller.getInstance().setConnectionError(true);
      if(this.bRunning == true)
        this.handleConnectionError();

      Controller.getInstance().setrunConnectionControllerThread(false);
    }

    Logger.info("Zamykam watek ConnectionController");
  }


  /**
   * Returns at once if a socket already exists. The socket is created under connLock, but the
   * connect, which can take up to SOCKET_TIMEOUT, runs outside it so isConnected() and closing are
   * not blocked meanwhile. Every failure sets the Controller's error flag and is rethrown as
   * ConnectionException.
   */
  private void establishConnection()
  {
    Logger.trace();
    synchronized (this.connLock)
    {
      if(this.socket != null)
      {
        Logger.trace();
        return;
      }

      // synchronizacja jest tylko do momentu inicjalizacji socketa, reszta operacji na nim nie musi byc w synchronized() !!

      try
      {
        this.socket = new Socket();
        this.socket.setSoTimeout(READ_TIMEOUT);
      }
      catch (SocketException ex)
      {
        Logger.error("Blad polaczenia, powod: " + ex.toString());
        Controller.getInstance().setConnectionError(true);
        throw new ConnectionException(ex);
      }

    }

    if(this.socket != null)
    {
      try
      {
        Logger.info("Lacze z: " + this.url.getHost() + " na porcie: " + this.url.getPort());
        this.socket.connect(new InetSocketAddress(this.url.getHost(), this.url.getPort()), SOCKET_TIMEOUT);
        this.is = this.socket.getInputStream();
        this.os = this.socket.getOutputStream();

        // Called on the connection thread only after both streams exist; an exception thrown by
        // the listener is caught below and treated as a connect failure too.
        this.listener.connected();
      }
      catch (UnknownHostException ex)
      {
        Logger.trace();
        Logger.error("Blad adresu URL, powod: " + ex.toString());
        Controller.getInstance().setConnectionError(true);
        throw new ConnectionException(ex);
      }
      catch (IOException ex)
      {
        Logger.trace();
        Controller.getInstance().setConnectionError(true);
        Logger.error("Blad polaczenia, powod: " + ex.toString());
        throw new ConnectionException(ex);
      }
      catch(Exception ex)
      {
        Logger.trace();
        Controller.getInstance().setConnectionError(true);
        ex.printStackTrace();
        Logger.error("Blad polaczenia, powod: " + ex.toString());
        throw new ConnectionException(ex);
      }

      Logger.info("Nawiazano polaczenie z: " + this.url.getHost() + " na porcie: " + this.url.getPort());
    }
  }

  /**
   * The send time is updated under heartbeatLock and the write happens after the lock is released.
   * Example: span 3000 and last send at 10000; a pass at 12500 skips because 2500 < 3000, and a
   * pass at 13000 sends.
   */
  private void sendHeartBeat()
  {
    synchronized (this.heartbeatLock)
    {
      if(this.heartbeatSpan <= 0 || System.currentTimeMillis() - this.heartbeatSendTimestamp < this.heartbeatSpan)
        return;

      this.heartbeatSendTimestamp = System.currentTimeMillis();
    }

    // Uses the numbering overload, so ALIVE takes a sequence number like any queued message.
    this.sendSingleMessage(new Message(MessageTypes.OutgoingMessageId.ALIVE, MessageTypes.OutgoingMessage.ALIVE.toString()));
  }

  /**
   * Fails when nothing has been parsed for longer than span plus ServerConfig.connTimeout, and
   * every parsed incoming message, not only ALIVE, resets the receive time. Example: span 5000 and
   * connTimeout 10000 fail once more than 15000 ms pass. The thrown exception ends the pass in
   * runLoopFunction(); otherwise the alive-timeout flag is cleared.
   */
  private void checkAliveTimeout()
  {
    if (this.heartbeatSpan > 0 && (System.currentTimeMillis() - this.heartbeatReceiveTimestamp > this.heartbeatSpan + ServerConfig.connTimeout))
    {
      Controller.getInstance().setAliveTimeOut(true);
      Logger.info("MMM checkAliveTimeout Minal czas na otrzymanie ALIVE");
      Controller.getInstance().setConnectionError(true);
      throw new RuntimeException("Minal czas na otrzymanie ALIVE");
    }
    else if(stopGame)
    {
      Controller.getInstance().setAliveTimeOut(true);
      Logger.info("MMM checkAliveTimeout stopGame==true");
      Controller.getInstance().setConnectionError(true);
      throw new RuntimeException("Minal czas na otrzymanie ALIVE");
    }
    Controller.getInstance().setAliveTimeOut(false);
  }

  /**
   * Only sets the flag; the connection is torn down on the next loop pass, when
   * checkAliveTimeout() throws.
   */
  public void somethingWrongStopGame()
  {
    Logger.trace();
    stopGame = true;
  }

  /**
   * One read of up to BUFFER_SIZE bytes under connLock; the whole buffer goes to the parser. A
   * read timeout with no data returns quietly. A return of -1 (peer closed) or 0 becomes
   * ConnectionException. Unrecognised messages are only logged.
   */
  private void readAll()
  {
    int total;

    try
    {
      byte buffer[] = new byte[BUFFER_SIZE];
      synchronized (this.connLock)
      {
        // Thread.interrupted() also clears the interrupt flag, so an interrupt skips just this one
        // read.
        if(Thread.interrupted())
        {
          Logger.trace();
          return;
        }

        total = this.is.read(buffer);
        if(total <= 0)
        {
          Logger.trace();
          Controller.getInstance().setConnectionError(true);
          throw new IOException("Odebrano pusta wiadomosc!");
        }

        // The buffer is new on each call, so the bytes past total are zeros, which the parser's
        // trim() removes before splitting lines.
        List<Message> mesList = this.parser.parse(buffer);
        for(Message mes : mesList)
        {
          Logger.info("Odebrano: " + mes);
          this.heartbeatReceiveTimestamp = System.currentTimeMillis();

          // ALIVE replies stop here and never reach the listener. Other messages go to
          // messageRetrieved() while connLock is held, and a listener that calls sendMessage()
          // does not wait on it, since that only enqueues.
          if(mes.getName() != null && mes.getName().equals(MessageTypes.IncomingMessage.ALIVE.toString()))
          {
            this.heartbeatReceiveTimestamp = System.currentTimeMillis();
            continue;
          }

          this.listener.messageRetrieved(mes);
        }
      }
    }
    catch (SocketTimeoutException ex)
    {
      // brak danych w czasie READ_TIMEOUT
    }
    catch (SocketException ex)
    {
      Controller.getInstance().setConnectionError(true);
      Logger.error("Blad polaczenia podczas odczytu!");
      throw new ConnectionException(ex);
    }
    catch (IOException ex)
    {
      Controller.getInstance().setConnectionError(true);
      Logger.error("Blad podczas odczytu!");
      throw new ConnectionException(ex);
    }
    catch (UnsupportedMessageException ex)
    {
      Logger.error("Odebrano nierozpoznany komunikat: " + ex.toString());
    }
  }

  /**
   * Drains until the queue reads empty, so messages added by other threads meanwhile go out in the
   * same pass. A failed write throws out of the loop and leaves the rest queued.
   */
  private void sendAllMessages()
  {
    Message m = null;
    while (!this.queue.isEmpty())
    {
      Logger.trace();
      m = this.queue.poll();
      if(m != null)
        this.sendSingleMessage(m);
    }
  }

  /**
   * Stamps the counter, writes, then increments, so the first message of a connection carries 0.
   * If the write throws, the increment is skipped and the next message reuses that number.
   */
  private void sendSingleMessage(Message message)
  {
    message.setSequenceNumber(this.sequenceNumber);
    this.sendSingleMessage(message.toString());
    this.sequenceNumber++;
  }

  /**
   * Appends the newline that ends each message on the wire and encodes with the platform default
   * charset via getBytes(). Any failure, including a null stream before connecting, becomes
   * ConnectionException.
   */
  private void sendSingleMessage(String message)
  {
    synchronized (this.connLock)
    {
      Logger.debug("Wysylam: " + message);

      try
      {
        message += "\n";
        this.os.write(message.getBytes());
        this.os.flush();
      }
      catch (Exception ex)
      {
        Logger.error("Blad podczas wysylania: " + ex.toString());
        throw new ConnectionException(ex);
      }
    }
  }

  /**
   * Closes without sending the queue, unlike disconnect(), then sets the error flag again when a
   * game is started.
   */
  private void handleConnectionError()
  {
    Logger.trace();
    this.closeConnectionAfterConnectionError();
    if(Controller.getInstance().isGameStarted())
    {
      Logger.trace();
      Controller.getInstance().setConnectionError(true);
    }
  }


  /**
   * Matches closeConnection() but sends nothing first, since the link has just failed, and calls
   * Controller.connectionError() after connLock is released.
   */
  private void closeConnectionAfterConnectionError()
  {
    Logger.trace();
    synchronized (ConnectionController.this.connLock)
    {
      this.bRunning = false;
      if(this.socket != null)
      {
        Logger.trace();
        try
        {
          InetAddress addr = socket.getInetAddress();
          String addressInfo = "!";
          if(addr != null)
            addressInfo = " z: " + addr.getHostName() + " na porcie: " + this.socket.getPort();

          Logger.info("Zamykam polaczenie" + addressInfo);
          this.socket.close();
        }
        catch(Exception ex)
        {
          Logger.trace();
          Logger.error("Blad podczas zamykania polaczenia, powod: " + ex.toString());
        }
        Logger.trace();
        this.socket = null;
        this.is = null;
        this.os = null;

      }

      // Taken only when called from a thread other than the one connect() started; both callers
      // also call setrunConnectionControllerThread(false) themselves afterwards.
      if(Thread.currentThread() != this.thr && this.thr != null)
      {
        Logger.trace();
        Logger.info("Przerywam watek ConnectionController");
        Controller.getInstance().setrunConnectionControllerThread(false);
      }

      Logger.trace();
      // Clearing thr is what lets connect() run again, and heartbeats are turned off so a new
      // connection has none until startHeartBeat().
      this.thr = null;
      this.heartbeatSpan = -1;
      this.heartbeatSendTimestamp = 0;
    }

    Controller.getInstance().connectionError();
  }


  /**
   * Tries to send everything queued first, logging a failure rather than passing it on, then
   * closes the socket and clears state under connLock. Because bRunning becomes false, a loop pass
   * that fails afterwards does not run handleConnectionError().
   */
  private void closeConnection()
  {
    Logger.info("MMM");
    Logger.trace();
    try
    {
      this.sendAllMessages();
    }
    catch (Exception ex)
    {
      Logger.exception(ex);
    }

    synchronized (ConnectionController.this.connLock)
    {
      this.bRunning = false;
      if(this.socket != null)
      {
        try
        {
          InetAddress addr = socket.getInetAddress();
          String addressInfo = "!";
          if(addr != null)
            addressInfo = " z: " + addr.getHostName() + " na porcie: " + this.socket.getPort();

          Logger.info("Zamykam polaczenie" + addressInfo);
          this.socket.close();
        }
        catch(Exception ex)
        {
          Logger.error("Blad podczas zamykania polaczenia, powod: " + ex.toString());
        }

        this.socket = null;
        this.is = null;
        this.os = null;

      }

      Logger.trace();
      if(Thread.currentThread() != this.thr && this.thr != null)
      {
        // zamykanie wywolane z innego watku niz watek polaczenia
        Logger.trace();
        Logger.info("Przerywam watek ConnectionController");
        Controller.getInstance().setrunConnectionControllerThread(false);
      }

      Logger.trace();
      this.thr = null;
      this.heartbeatSpan = -1;
      this.heartbeatSendTimestamp = 0;
    }
  }

}
