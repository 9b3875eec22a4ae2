/*
 * Stand-in for the factory's MES SQL Server (192.168.0.38:1433) that SQLManager queries with jTDS.
 * It is not SQL Server: a small TCP server speaking just enough TDS 7.1 for jTDS 1.3.1 (login,
 * SQL batch, RPC sp_prepare/sp_execute/sp_executesql, result sets, errors). Every statement runs,
 * with its parameters bound, on an in-memory H2 database in MSSQLServer mode seeded from
 * mes-seed.sql. Beside it runs an Apache Kerby KDC, since jTDS with an empty user signs on by Kerberos;
 * the ticket jTDS sends is accepted without checking.
 */
package mesdb;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.FutureTask;

public final class MesSqlServer {
    /**
     * Every server and connection in this JVM shares this one named in-memory H2 database, and
     * each start drops and reseeds it, unlike a SQL Server that keeps its data.
     */
    private static final String H2_URL = "jdbc:h2:mem:mes_level2_iface;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
    private static final String REALM = "TEST.LOCAL";
    private static final String CLIENT = "mesclient@" + REALM;
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};

    private static SimpleKdcServer kdc;
    private static final Set<Integer> servicePorts = new HashSet<>();

    private final ServerSocket serverSocket;

    private MesSqlServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /**
     * Starts the server on port (0 = any free port), seeded from resource mesdb/mes-seed.sql, and the first time
     * also the KDC, writing krb5.conf, jaas.conf and client.keytab to workDir and setting the Kerberos system
     * properties jTDS needs in this JVM. Pass the same workDir each time.
     */
    public static MesSqlServer start(int port, File workDir) throws Exception {
        try (InputStream in = MesSqlServer.class.getResourceAsStream("/mesdb/mes-seed.sql")) {
            return start(port, workDir, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static synchronized MesSqlServer start(int port, File workDir, String seed) throws Exception {
        try (Connection db = h2()) {
            db.createStatement().execute("DROP ALL OBJECTS");
            for (String sql : seed.split(";\\s*(\\r?\\n|$)")) {
                if (!sql.isBlank()) db.createStatement().execute(sql);
            }
        }
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        startKdc(workDir, serverSocket.getLocalPort());
        MesSqlServer server = new MesSqlServer(serverSocket);
        daemon(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    daemon(() -> server.serve(socket));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return server;
    }

    public static void main(String[] args) throws Exception {
        String seed = Files.readString(new File(args[1]).toPath());
        MesSqlServer server = start(Integer.parseInt(args[0]), Files.createTempDirectory("mesdb").toFile(), seed);
        System.out.println("MES SQL Server stand-in on 127.0.0.1:" + server.getPort() + ", KDC realm " + REALM);
        System.out.println("Client JVM needs:");
        for (String name : new String[]{"java.security.krb5.conf", "java.security.auth.login.config", "javax.security.auth.useSubjectCredsOnly"}) {
            System.out.println("  -D" + name + "=" + System.getProperty(name));
        }
        Thread.currentThread().join();
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "mesdb");
        thread.setDaemon(true);
        thread.start();
    }

    private static Connection h2() throws SQLException {
        return new org.h2.Driver().connect(H2_URL, new Properties());
    }

    private static void startKdc(File dir, int sqlPort) throws Exception {
        if (kdc == null) {
            dir.mkdirs();
            int kdcPort;
            try (ServerSocket free = new ServerSocket(0)) {
                kdcPort = free.getLocalPort();
            }
            kdc = new SimpleKdcServer();
            kdc.setWorkDir(dir);
            kdc.setKdcRealm(REALM);
            kdc.setKdcHost("localhost");
            kdc.setAllowUdp(false);
            kdc.setKdcTcpPort(kdcPort);
            kdc.init();
            FutureTask<Void> kdcStart = new FutureTask<>(() -> { kdc.start(); return null; });
            daemon(kdcStart); // the KDC's threads inherit daemon status from the thread that starts them
            kdcStart.get();
            File keytab = new File(dir, "client.keytab");
            keytab.delete();
            kdc.createAndExportPrincipals(keytab, CLIENT);
            File krb5 = new File(dir, "krb5.conf"); // written by kdc.init()
            File jaas = new File(dir, "jaas.conf");
            Files.writeString(jaas.toPath(), "com.sun.security.jgss.krb5.initiate {\n"
                    + "    com.sun.security.auth.module.Krb5LoginModule required useKeyTab=true keyTab=\""
                    + keytab.getAbsolutePath() + "\" principal=\"" + CLIENT + "\" doNotPrompt=true refreshKrb5Config=true;\n};\n");
            System.setProperty("java.security.krb5.conf", krb5.getAbsolutePath());
            System.setProperty("java.security.auth.login.config", jaas.getAbsolutePath());
            System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
        }
        if (servicePorts.add(sqlPort)) kdc.createPrincipal("MSSQLSvc/localhost:" + sqlPort);
    }

    // one client connection: one H2 session, requests answered in order until the socket closes
    private void serve(Socket socket) {
        try (socket; Connection db = h2()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Map<Integer, String> prepared = new HashMap<>();
            while (true) {
                int type = in.read();
                if (type < 0) return;
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) { // packet header: type, status (0x01 = last), length incl. header, spid, id, window
                    int status = in.readUnsignedByte();
                    int length = in.readUnsignedShort();
                    in.skipNBytes(4);
                    message.write(in.readNBytes(length - 8));
                    if ((status & 1) != 0) break;
                    in.readUnsignedByte();
                }
                ByteBuffer request = ByteBuffer.wrap(message.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                Buf reply = new Buf();
                if (type == 0x10) login(request, reply);
                else if (type == 0x01) batch(db, request, reply);
                else if (type == 0x03) rpc(db, prepared, request, reply);
                else return;
                send(out, reply.toByteArray());
            }
        } catch (IOException | SQLException e) {
            // connection over
        }
    }

    private static void send(OutputStream out, byte[] data) throws IOException {
        int offset = 0, packet = 1;
        do {
            int n = Math.min(4088, data.length - offset);
            boolean last = offset + n == data.length;
            out.write(new byte[]{4, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) packet++, 0});
            out.write(data, offset, n);
            offset += n;
        } while (offset < data.length);
        out.flush();
    }

    private static void login(ByteBuffer request, Buf reply) {
        String database = utf16(request, request.getShort(68) & 0xFFFF, request.getShort(70) & 0xFFFF);
        Buf env = new Buf();
        env.b(1).bvarchar(database).bvarchar("master");
        reply.b(0xE3).s16(env.size()).raw(env.toByteArray());
        reply.b(0xE3).s16(8).b(7).b(5).raw(COLLATION).b(0);
        Buf ack = new Buf();
        ack.b(1).raw(new byte[]{0x71, 0, 0, 1}).bvarchar("Microsoft SQL Server").raw(new byte[]{8, 0, 0, 0});
        reply.b(0xAD).s16(ack.size()).raw(ack.toByteArray());
        done(reply, 0xFD, 0, 0);
    }

    // jTDS's batch after login: SELECT @@MAX_PRECISION and SET options; SET lines are SQL Server session options H2 lacks
    private static void batch(Connection db, ByteBuffer request, Buf reply) {
        StringBuilder sql = new StringBuilder();
        for (String line : utf16(request, 0, request.limit() / 2).split("\\r?\\n")) {
            // SET statements are dropped rather than applied, so the session options jTDS sets
            // have no effect here.
            if (!line.trim().toUpperCase().startsWith("SET ")) sql.append(line).append('\n');
        }
        String text = sql.toString().replace("@@MAX_PRECISION", "38");
        if (text.isBlank()) done(reply, 0xFD, 0, 0);
        else execute(db, text, List.of(), reply, 0xFD, 0);
    }

    private static void rpc(Connection db, Map<Integer, String> prepared, ByteBuffer request, Buf reply) {
        int nameLength = request.getShort() & 0xFFFF;
        int procedure = nameLength == 0xFFFF ? request.getShort() : -1;
        if (procedure < 0) request.position(request.position() + nameLength * 2);
        request.getShort();
        List<Object> params = new ArrayList<>();
        while (request.hasRemaining()) params.add(readParam(request));
        if (procedure == 11) { // sp_prepare @handle OUTPUT, @params, @stmt, @options
            String sql = markers((String) params.get(2));
            try (PreparedStatement unused = db.prepareStatement(sql)) { // H2 checks the SQL
                int handle = prepared.size() + 1;
                prepared.put(handle, sql);
                reply.b(0xAC).s16(0).bvarchar("").b(1).s16(0).s16(0).b(0x26).b(4).b(4).i32(handle);
                reply.b(0x79).i32(0);
                done(reply, 0xFE, 0, 0);
            } catch (SQLException e) {
                error(reply, e);
                done(reply, 0xFE, 2, 0);
            }
        } else if (procedure == 12) { // sp_execute @handle, values...
            execute(db, prepared.get((Integer) params.get(0)), params.subList(1, params.size()), reply, 0xFF, 1);
            reply.b(0x79).i32(0);
            done(reply, 0xFE, 0, 0);
        } else if (procedure == 10) { // sp_executesql @stmt, @params, values...
            execute(db, markers((String) params.get(0)), params.subList(2, params.size()), reply, 0xFF, 1);
            reply.b(0x79).i32(0);
            done(reply, 0xFE, 0, 0);
        } else {
            // Any other stored procedure fails with this error, where SQL Server would run it.
            error(reply, new SQLException("Procedure not supported by the stand-in: " + procedure));
            done(reply, 0xFE, 2, 0);
        }
    }

    private static Object readParam(ByteBuffer request) {
        int nameLength = request.get() & 0xFF;
        request.position(request.position() + nameLength * 2 + 1); // name, status
        int type = request.get() & 0xFF;
        if (type == 0x26) {
            request.get();
            int length = request.get() & 0xFF;
            return length == 0 ? null : length == 8 ? (Object) request.getLong() : (Object) request.getInt();
        }
        int length;
        if (type == 0xE7) {
            request.position(request.position() + 2 + 5);
            length = request.getShort() & 0xFFFF;
            if (length == 0xFFFF) return null;
        } else if (type == 0x63) {
            request.position(request.position() + 4 + 5);
            length = request.getInt();
            if (length == -1) return null;
        } else {
            // Parameters of other types are not read: the exception leaves serve, whose try closes
            // the socket, so the client gets no reply, where SQL Server accepts such types.
            throw new IllegalArgumentException("Parameter type not supported by the stand-in: " + type);
        }
        String value = utf16(request, request.position(), length / 2);
        request.position(request.position() + length);
        return value;
    }

    // @P0, @P1 ... outside quotes become JDBC ? markers, bound in order
    private static String markers(String sql) {
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') quoted = !quoted;
            if (!quoted && c == '@' && i + 2 < sql.length() && sql.charAt(i + 1) == 'P' && Character.isDigit(sql.charAt(i + 2))) {
                out.append('?');
                i++;
                while (i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void execute(Connection db, String sql, List<Object> params, Buf reply, int doneToken, int more) {
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) statement.setObject(i + 1, params.get(i));
            if (statement.execute()) {
                try (ResultSet rs = statement.getResultSet()) {
                    done(reply, doneToken, 0x10 | more, writeRows(rs, reply));
                }
            } else {
                done(reply, doneToken, 0x10 | more, statement.getUpdateCount());
            }
        } catch (SQLException e) {
            error(reply, e);
            done(reply, doneToken, 2 | more, 0);
        }
    }

    private static int writeRows(ResultSet rs, Buf reply) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        int columns = meta.getColumnCount();
        char[] kinds = new char[columns + 1];
        reply.b(0x81).s16(columns);
        for (int i = 1; i <= columns; i++) {
            reply.s16(0).s16(1);
            switch (meta.getColumnType(i)) {
                case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                    // TINYINT and SMALLINT go out as 4-byte integers, not in their own sizes as
                    // SQL Server sends them.
                    kinds[i] = 'i'; reply.b(0x26).b(4); break;
                case Types.BIGINT:
                    kinds[i] = 'l'; reply.b(0x26).b(8); break;
                case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
                    // Decimal and numeric values are sent as 8-byte floats, so the client gets a
                    // double where SQL Server would send an exact decimal.
                    kinds[i] = 'f'; reply.b(0x6D).b(8); break;
                case Types.DATE: case Types.TIMESTAMP:
                    kinds[i] = 'd'; reply.b(0x6F).b(8); break;
                default:
                    // All other column types, boolean among them, are sent as text from getString
                    // instead of in their own type.
                    kinds[i] = 's'; reply.b(0xE7).s16(8000).raw(COLLATION);
            }
            reply.bvarchar(meta.getColumnLabel(i));
        }
        int rows = 0;
        while (rs.next()) {
            rows++;
            reply.b(0xD1);
            for (int i = 1; i <= columns; i++) {
                Object value = rs.getObject(i);
                if (value == null) {
                    if (kinds[i] == 's') reply.s16(0xFFFF);
                    else reply.b(0);
                } else if (kinds[i] == 'i') {
                    reply.b(4).i32(rs.getInt(i));
                } else if (kinds[i] == 'l') {
                    reply.b(8).i64(rs.getLong(i));
                } else if (kinds[i] == 'f') {
                    reply.b(8).i64(Double.doubleToLongBits(rs.getDouble(i)));
                } else if (kinds[i] == 'd') {
                    LocalDateTime time = rs.getTimestamp(i).toLocalDateTime();
                    long days = ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 1), time.toLocalDate());
                    // A DATE column comes back as a datetime at midnight; the time part counts
                    // three-hundredths of a second, rounded, so 12:00:00 gives 43200 s × 300 =
                    // 12,960,000.
                    reply.b(8).i32((int) days).i32((int) Math.round(time.toLocalTime().toNanoOfDay() * 300 / 1e9));
                } else {
                    byte[] text = rs.getString(i).getBytes(StandardCharsets.UTF_16LE);
                    reply.s16(text.length).raw(text);
                }
            }
        }
        return rows;
    }

    private static void error(Buf reply, SQLException e) {
        Buf body = new Buf();
        // H2's error code and message reach the client in place of SQL Server's, with 50000 when
        // H2 gives code 0.
        body.i32(e.getErrorCode() == 0 ? 50000 : e.getErrorCode()).b(1).b(16);
        String message = String.valueOf(e.getMessage());
        body.s16(message.length()).raw(message.getBytes(StandardCharsets.UTF_16LE));
        body.bvarchar("MESDB").bvarchar("").s16(1);
        reply.b(0xAA).s16(body.size()).raw(body.toByteArray());
    }

    private static void done(Buf reply, int token, int status, int count) {
        reply.b(token).s16(status).s16(0xC1).i32(count);
    }

    private static String utf16(ByteBuffer buffer, int offset, int chars) {
        return new String(buffer.array(), offset, chars * 2, StandardCharsets.UTF_16LE);
    }

    // little-endian token writer
    private static final class Buf extends ByteArrayOutputStream {
        Buf b(int v) { write(v); return this; }
        Buf s16(int v) { return b(v).b(v >> 8); }
        Buf i32(int v) { return s16(v).s16(v >> 16); }
        Buf i64(long v) { return i32((int) v).i32((int) (v >> 32)); }
        Buf raw(byte[] bytes) { write(bytes, 0, bytes.length); return this; }
        Buf bvarchar(String s) { return b(s.length()).raw(s.getBytes(StandardCharsets.UTF_16LE)); }
    }
}
