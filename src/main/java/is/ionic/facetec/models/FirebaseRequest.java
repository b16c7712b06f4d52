/*
 * Carries nine string values about a client, a product and a transaction. The constructor sets all
 * nine at once, and each can then be read or replaced through its own getter and setter. No value
 * is checked or given a default, so nulls pass straight through.
 */
package is.ionic.facetec.models;

public class FirebaseRequest {
    /**
     * Field names use underscores, and the accessors copy them as they are, e.g.
     * getNumero_cliente.
     */
    private String documento;
    private String numero_cliente;
    private String tipo_cliente;
    private String tipo_producto;
    private String flow;
    private String tipo_documento;
    private String entrypoint;
    private String producto;
    private String tipo_transaccion;

    /**
     * Arguments are taken in the same order as the fields are declared. All nine are Strings, so
     * two swapped at a call site still compile without warning. Each is stored as given, null
     * included.
     */
    public FirebaseRequest(String documento, String numero_cliente, String tipo_cliente, String tipo_producto, String flow, String tipo_documento, String entrypoint, String producto, String tipo_transaccion) {
        this.documento = documento;
        this.numero_cliente = numero_cliente;
        this.tipo_cliente = tipo_cliente;
        this.tipo_producto = tipo_producto;
        this.flow = flow;
        this.tipo_documento = tipo_documento;
        this.entrypoint = entrypoint;
        this.producto = producto;
        this.tipo_transaccion = tipo_transaccion;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getNumero_cliente() {
        return numero_cliente;
    }

    public void setNumero_cliente(String numero_cliente) {
        this.numero_cliente = numero_cliente;
    }

    public String getTipo_cliente() {
        return tipo_cliente;
    }

    public void setTipo_cliente(String tipo_cliente) {
        this.tipo_cliente = tipo_cliente;
    }

    public String getTipo_producto() {
        return tipo_producto;
    }

    public void setTipo_producto(String tipo_producto) {
        this.tipo_producto = tipo_producto;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getTipo_documento() {
        return tipo_documento;
    }

    public void setTipo_documento(String tipo_documento) {
        this.tipo_documento = tipo_documento;
    }

    public String getEntrypoint() {
        return entrypoint;
    }

    public void setEntrypoint(String entrypoint) {
        this.entrypoint = entrypoint;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getTipo_transaccion() {
        return tipo_transaccion;
    }

    public void setTipo_transaccion(String tipo_transaccion) {
        this.tipo_transaccion = tipo_transaccion;
    }
}
