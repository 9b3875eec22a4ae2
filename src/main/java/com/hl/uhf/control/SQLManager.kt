/*
 * Looks up one record by serial number in a SQL Server database through the jTDS JDBC driver and
 * turns the first row into a Goods value, all as RxJava streams. One shared instance holds a
 * single Connection field. queryData first runs connect, which stores a fresh connection, then
 * reads that field, runs one parameterised query and closes the connection through use when it is
 * done. So each query opens and closes its own connection, and isConnected is false after one.
 * reconnect chains disconnect and then connect; measured values are scaled by 100 and rounded into
 * integers.
 */
package com.hl.uhf.control

import android.content.Context
import com.elvishew.xlog.XLog
import com.hl.uhf.model.Goods
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.sql.Connection
import java.sql.DriverManager
import kotlin.math.roundToInt

/**
 * The constructor is private, so instances come only from Instance, which passes the application
 * context.
 */
class SQLManager private constructor(val context: Context) {
    companion object {

        @Volatile
        private var instance: SQLManager? = null
        private val mLogger = XLog.tag("SQLManager")

        /**
         * 实现单例
         */
        @JvmStatic
        @Synchronized
        fun Instance(context: Context): SQLManager {
            // The application context is stored rather than the caller's, so the singleton doesn't
            // keep an Activity or similar short-lived context alive.
            if (instance == null) {
                synchronized(SQLManager::class.java) {
                    if (instance == null) {
                        instance = SQLManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Null until connect succeeds, and replaced on every connect. After queryData's use block it
     * still holds the object, but that object is closed.
     */
    private var connection: Connection? = null

    /**
     * 打开 SQL 连接
     */
    fun connect() = Completable.create {
        // This runs outside the try, but Completable.create catches anything its callback throws,
        // so a missing driver class still arrives downstream as onError.
        Class.forName("net.sourceforge.jtds.jdbc.Driver")
        try {
            // The server address comes from the mes.sql.server system property, with a built-in
            // default; the database name is fixed.
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + System.getProperty("mes.sql.server", "192.168.0.38:1433") + ";DatabaseName=mes_main;", "", "")
        } catch (error: Throwable) {
            // tryOnError drops the error if the subscriber has already disposed, instead of
            // sending it to RxJava's global error handler.
            it.tryOnError(error)
            return@create
        }
        it.onComplete()
    }.subscribeOn(Schedulers.io())

    /**
     * 重连 SQL 数据库
     */
    fun reconnect() = disconnect().andThen(connect())

    /**
     * 关闭 SQL 连接
     */
    fun disconnect() = Completable.create {
        // There is no subscribeOn here, so the close runs on the subscribing thread; in reconnect
        // that is the caller's thread, and connect then moves to io.
        try {
            // With no connection yet this does nothing and the Completable just completes.
            connection?.close()
        } catch (error: Throwable) {
            it.tryOnError(error)
            return@create
        }
        it.onComplete()
    }

    /**
     * 数据库 查询
     */
    fun queryData(key: String) =
        connect().andThen(Maybe.create<Goods> {
            // connect has completed before this runs, because andThen subscribes here only after
            // success; a connect error never reaches this block.
            val conn = connection
            if (null == conn) {
                it.tryOnError(ErrorDevice(""))
                return@create
            }

            // both placeholders are bound to the serial number
            val sql = """
                            select s.serial_nbr as ModuleID,                                                        
                                replace('SUBBI-55-***', '***', convert(nvarchar(3), (                               
                                  SELECT DISTINCT                                                                   
                                    a.power_grade                                                                   
                                  FROM                                                                              
                                    mes_level2_iface.dbo.iv IV                                                      
                                    LEFT JOIN assembly_status SM ON SM.serial_nbr = IV.serial_nbr                   
                                    LEFT JOIN config_products BOM ON BOM.product_code = SM.product_code             
                                    LEFT JOIN wo_mfg GD ON GD.workorder = SM.workorder                              
                                    LEFT JOIN config_power a ON a.power_grade_group_id = gd.power_grade_group_id    
                                  WHERE                                                                             
                                    SM.serial_nbr= ?                                                                
                                    AND iv.pmax >= a.lower_power                                                    
                                    AND iv.pmax < a.upper_power                                                     
                                ))) as Product_Type,                                                                
                                iv.wks_visit_date as ModuleDate,                                                    
                                dateadd(month, -1, iv.wks_visit_date) as CellDate,                                  
                                iv.isc, iv.voc, iv.pmax, iv.vpm, iv.ipm,                                            
                                case when iv.ff < 1 then iv.ff * 100.0 else iv.ff end ff                            
                            from assembly_status s                                                                  
                            left join config_products p on s.product_code = p.product_code                          
                            left join mes_level2_iface.dbo.iv iv on s.serial_nbr = iv.serial_nbr                    
                            where s.serial_nbr = ?""".trimIndent()
            // Column 2 puts the power grade into the *** of a fixed template, using the band whose
            // lower/upper limits contain pmax. CellDate is one month before ModuleDate. An ff
            // below 1 is multiplied by 100, so it comes back as a percentage.
            try {
                // use closes the connection also when the query fails
                conn.use { c -> c.prepareStatement(sql).use { statement ->
                    statement.setString(1, key)
                    // Index 1 is the placeholder inside the subquery, since it appears first in
                    // the text; index 2 is the outer where clause.
                    statement.setString(2, key)
                    statement.executeQuery().use { rs ->
                        if (rs.next()) {
                            val id = rs.getString(1)
                            val model = rs.getString(2)
                            // The iv table is left-joined, so with no iv row the dates are null
                            // and .time below throws; the catch turns that into an error. getFloat
                            // returns 0 for the null numbers.
                            val moduleDate = rs.getDate(3)
                            val cellDate = rs.getDate(4)
                            // For example 9.87 becomes 987. toShort keeps only the low 16 bits, so
                            // values of 327.68 or more wrap around.
                            val isc = (rs.getFloat(5) * 100).roundToInt().toShort()
                            val voc = (rs.getFloat(6) * 100).roundToInt().toShort()
                            // pmax stays an Int because it doesn't fit a Short: 550.25 becomes
                            // 55025, which is above 32767.
                            val pmax = (rs.getFloat(7) * 100).roundToInt()
                            val vpm = (rs.getFloat(8) * 100).roundToInt().toShort()
                            val ipm = (rs.getFloat(9) * 100).roundToInt().toShort()
                            // ff is already a percentage here, so 0.805 from the database becomes
                            // 80.5 and then 8050.
                            val ff = (rs.getFloat(10) * 100).roundToInt().toShort()
                            // Goods takes model before id, which is the reverse of the column
                            // order.
                            it.onSuccess(
                                Goods(
                                    model,
                                    id,
                                    moduleDate.time,
                                    pmax,
                                    voc,
                                    isc,
                                    vpm,
                                    ipm,
                                    ff,
                                    cellDate.time
                                )
                            )
                        } else {
                            it.onComplete()
                        }
                    }
                } }
            } catch (e: Throwable) {
                // This also catches a null-date failure from above and a connection that dropped
                // during the query.
                it.tryOnError(e)
            }
        }.subscribeOn(Schedulers.io()))

    /**
     * 是否已连接
     */
    fun isConnected() = connection?.isClosed == false

}
