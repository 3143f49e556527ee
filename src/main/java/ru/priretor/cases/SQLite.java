/*
 * Stores per-player key counts in a `keys` table over JDBC and keeps the plugin's KeyManager in
 * step on adds and updates. connect opens the connection from the mysql.* config values and
 * creates the table. execute, executePrepared and executeQuery reconnect first when hasConnected
 * reports no open connection, but the two loadKeys overloads do not, so connect must run before
 * them. Amounts are stored as text and parsed back with Integer.parseInt.
 */
package ru.priretor.cases;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.bukkit.entity.Player;

import ru.priretor.cases.management.Key;
import ru.priretor.cases.management.KeyManager;

public class SQLite {
    /**
     * Shared by every method; null until connect succeeds, and replaced on each reconnect.
     */
    private Connection connection;
    /**
     * Shared by both loadKeys overloads; it holds only the most recent query's rows.
     */
    private ResultSet resultSet;
    private goCases plugin;

    public SQLite(goCases plugin) {
        this.plugin = plugin;
    }

    public void connect() {
        try {
            // Any failure from here to the table creation is printed and swallowed, so connection
            // keeps its previous value when getConnection fails.
            Class.forName("org.sqlite.JDBC").newInstance();
            // Host, database, user and password come from the mysql section of the config; the
            // port is always 3306.
            connection =
                    DriverManager.getConnection("jdbc:mysql://" + plugin.getConfig().getString("mysql.host") + ":3306/" + plugin.getConfig().getString("mysql.database") + "?autoReconnect=true&useUnicode=true&characterEncoding=UTF-8&user=" + plugin.getConfig().getString("mysql.user") + "&password=" + plugin.getConfig().getString("mysql.password"));
            // IF NOT EXISTS lets this run on every reconnect; amount is a varchar, so writes pass
            // it through String.valueOf and reads through Integer.parseInt.
            execute("CREATE TABLE IF NOT EXISTS `keys` (`id` INTEGER PRIMARY KEY AUTO_INCREMENT, `player` varchar(255) NOT NULL, `dKey` varchar(255) NOT NULL, `amount` varchar(255) NOT NULL)");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public boolean hasConnected() {
        try {
            return !connection.isClosed();

        } catch (Exception ex) {
            // A null connection throws here, so before the first successful connect this returns
            // false and callers connect.
            return false;
        }
    }

    public void execute(String query) {
        if (!hasConnected()) connect();
        try (Statement statement = connection.createStatement()) {
            statement.execute(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs a parameterised statement; the values are bound in order.
    private void executePrepared(String query, String... params) {
        if (!hasConnected()) connect();
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            // JDBC parameters are 1-based: params {"3", name, key} bind to the first, second and
            // third ? in that order.
            for (int i = 0; i < params.length; i++) {
                statement.setString(i + 1, params[i]);
            }
            statement.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the query fails, so callers must check; the caller owns the result set,
     * and closing it also closes its statement.
     */
    public ResultSet executeQuery(String query) {
        if (!hasConnected()) connect();
        ResultSet rs = null;
        try {
            Statement statement = connection.createStatement();
            // The statement closes with the result set the caller closes.
            statement.closeOnCompletion();
            rs = statement.executeQuery(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    public void loadKeys(Player player) {
        try {
            PreparedStatement statement = connection.prepareStatement("SELECT * FROM `keys` WHERE player=?");
            statement.setString(1, player.getName());
            resultSet = statement.executeQuery();
            // Each row is added to the plugin's KeyManager under its stored player column; a
            // non-numeric amount makes parseInt throw, which ends the loop and skips the remaining
            // rows.
            while (resultSet.next()) {
                plugin.getKeyManager().addKey(resultSet.getString("player"), new Key(resultSet.getString("dKey"), Integer.parseInt(resultSet.getString("amount"))));
            }
            // Closing the statement also closes resultSet.
            resultSet.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same row mapping over the whole table, but into the manager passed in, so it can fill a
     * KeyManager before the plugin's getter returns it.
     */
    public void loadKeys(KeyManager manager) {
        try {
            resultSet = connection.createStatement().executeQuery("SELECT * FROM `keys`");
            while (resultSet.next()) {
                manager.addKey(resultSet.getString("player"), new Key(resultSet.getString("dKey"), Integer.parseInt(resultSet.getString("amount"))));
            }
            resultSet.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spends one key by decrementing the Key object itself: amount 3 becomes 2, which is written
     * back and pushed to KeyManager; amount 1 becomes 0, so the row is deleted and KeyManager is
     * not updated here.
     */
    public void updateKey(String name, Key key) {
        key.setAmount(key.getAmount() - 1);
        int amount = key.getAmount();
        System.out.println(amount);
        if (amount <= 0) delKey(name, key);
        else {
            executePrepared("UPDATE `keys` SET amount=? WHERE player=? AND dKey=?", String.valueOf(amount), name, key.getKey());
            plugin.getKeyManager().updateKey(name, key);
        }
    }

    public void addKey(String name, Key key) {
        // Any row the player already has for this key is replaced, as the KeyManager entry is.
        delKey(name, key);
        executePrepared("INSERT INTO `keys` (`player`, `dKey`, `amount`) VALUES (?, ?, ?)", name, key.getKey(), String.valueOf(key.getAmount()));
        plugin.getKeyManager().addKey(name, key);
    }

    /**
     * Removes the row only; any KeyManager entry is left as it is.
     */
    public void delKey(String name, Key key) {
        executePrepared("DELETE FROM `keys` WHERE player=? AND dKey=?", name, key.getKey());

    }

    public void disconnect() {
        try {
            // The null check covers a connect that never ran or failed.
            if (connection != null) connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Connection getConnection() {
        return connection;
    }
}
