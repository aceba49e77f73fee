/*
 * Holds a set of boolean flags and one ChangeBlend reference, with no logic beyond storing them.
 * An instance is filled in one of two ways: through one of the long positional constructors, or
 * through the no-arg constructor followed by setters. The constructors differ in which fields they
 * reach, so fields a constructor skips keep the Java default of false or null. The clone method
 * copies every field into a new instance.
 */
package com.valrerix.engine.Engines.Engine.Renders.ShaderV2;

/**
 * The no-arg constructor leaves every flag false and changeBlend null. Setters return this so
 * calls can be chained.
 */
public class ShaderRequests {
    /**
     * pixelLightning and verticeLightning are never set by the two constructors that take the
     * unused flags, so they stay false there. verticeLightning is also skipped by the 16-argument
     * constructor.
     */
    public boolean ambientColor, vertexPositions, vertexIndices, vertexNormals, vertexTexCoords, projectionMatrix, viewMatrix, inverseViewMatrix, modelMatrix, pixelLightning, verticeLightning;
    public boolean orderByZ, drawInFront;
    public boolean fog;
    public boolean enableSkeleton;
    public boolean lightBuffer;
    /**
     * Stays null unless the 16- or 17-argument constructor or setChangeBlend sets it. clone shares
     * this same object with the copy instead of making a new one.
     */
    public ChangeBlend changeBlend;

    public ShaderRequests() {
    }

    // The six flags after modelMatrix are accepted but ignored
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords, boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix, boolean unused1, boolean unused2, boolean unused3, boolean unused4, boolean unused5, boolean unused6, boolean orderByZ, boolean drawInFront, boolean enableSkeleton) {
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;
        this.enableSkeleton = enableSkeleton;

        // Written explicitly although false is already the default. lightBuffer and changeBlend
        // are not set here, so they stay false and null.
        this.fog = false;
    }

    // The six flags after modelMatrix are accepted but ignored
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords, boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix, boolean unused1, boolean unused2, boolean unused3, boolean unused4, boolean unused5, boolean unused6, boolean orderByZ, boolean drawInFront, boolean enableSkeleton, boolean fog) {
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;
        this.enableSkeleton = enableSkeleton;

        // Identical to the 18-argument constructor except that fog comes from the caller.
        // lightBuffer and changeBlend still keep their defaults.
        this.fog = fog;
    }

    /**
     * Every field is set here; clone relies on this constructor.
     */
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords, boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix, boolean pixelLightning, boolean verticeLightning, boolean orderByZ, boolean drawInFront, boolean enableSkeleton, boolean fog, ChangeBlend changeBlend, boolean lightBuffer) {
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.pixelLightning = pixelLightning;
        this.verticeLightning = verticeLightning;

        // In the argument list, orderByZ and drawInFront follow the two lighting flags. The list
        // then takes enableSkeleton before fog, which is the reverse of the field declaration
        // order. Both are booleans, so passing them in declaration order compiles without error
        // and quietly swaps them.
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;

        this.enableSkeleton = enableSkeleton;
        this.fog = fog;
        this.changeBlend = changeBlend;
        this.lightBuffer = lightBuffer;
    }
    /**
     * Same shape as the 17-argument constructor minus verticeLightning, which stays false. Java
     * picks between the two by argument count. For example, ten booleans then orderByZ,
     * drawInFront, enableSkeleton, fog, blend and lightBuffer make 16 arguments and land here; the
     * eleventh boolean is then read as orderByZ, not verticeLightning.
     */
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords,
                          boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix,
                          boolean pixelLightning,
                          boolean orderByZ, boolean drawInFront, boolean enableSkeleton, boolean fog, ChangeBlend changeBlend, boolean lightBuffer) {
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.pixelLightning = pixelLightning;
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;
        this.enableSkeleton = enableSkeleton;

        this.fog = fog;

        this.changeBlend = changeBlend;
        this.lightBuffer = lightBuffer;
    }

    /**
     * Each setter stores only its own flag and does no checks. For example, new
     * ShaderRequests().setVertexPositions(true).setModelMatrix(true) yields an instance with
     * exactly those two flags true, every other flag false and changeBlend null.
     */
    public ShaderRequests setAmbientColor(boolean ambientColor) {
        this.ambientColor = ambientColor;
        return this;
    }

    public ShaderRequests setVertexPositions(boolean vertexPositions) {
        this.vertexPositions = vertexPositions;
        return this;
    }

    public ShaderRequests setVertexIndices(boolean vertexIndices) {
        this.vertexIndices = vertexIndices;
        return this;
    }

    public ShaderRequests setVertexNormals(boolean vertexNormals) {
        this.vertexNormals = vertexNormals;
        return this;
    }

    public ShaderRequests setVertexTexCoords(boolean vertexTexCoords) {
        this.vertexTexCoords = vertexTexCoords;
        return this;
    }

    public ShaderRequests setProjectionMatrix(boolean projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
        return this;
    }

    public ShaderRequests setViewMatrix(boolean viewMatrix) {
        this.viewMatrix = viewMatrix;
        return this;
    }

    public ShaderRequests setInverseViewMatrix(boolean inverseViewMatrix) {
        this.inverseViewMatrix = inverseViewMatrix;
        return this;
    }

    public ShaderRequests setModelMatrix(boolean modelMatrix) {
        this.modelMatrix = modelMatrix;
        return this;
    }

    /**
     * Only this setter and the 16- and 17-argument constructors can set pixelLightning.
     */
    public ShaderRequests setPixelLightning(boolean pixelLightning) {
        this.pixelLightning = pixelLightning;
        return this;
    }

    /**
     * Only this setter and the 17-argument constructor ever set verticeLightning.
     */
    public ShaderRequests setVerticeLightning(boolean verticeLightning) {
        this.verticeLightning = verticeLightning;
        return this;
    }

    public ShaderRequests setOrderByZ(boolean orderByZ) {
        this.orderByZ = orderByZ;
        return this;
    }

    public ShaderRequests setDrawInFront(boolean drawInFront) {
        this.drawInFront = drawInFront;
        return this;
    }

    public ShaderRequests setEnableSkeleton(boolean enableSkeleton) {
        this.enableSkeleton = enableSkeleton;
        return this;
    }

    public ShaderRequests setFog(boolean fog) {
        this.fog = fog;
        return this;
    }

    /**
     * Accepts null, which brings changeBlend back to its no-arg default.
     */
    public ShaderRequests setChangeBlend(ChangeBlend changeBlend) {
        this.changeBlend = changeBlend;
        return this;
    }

    public ShaderRequests setLightBuffer(boolean lightBuffer) {
        this.lightBuffer = lightBuffer;
        return this;
    }

    /**
     * Builds the copy with the 17-argument constructor rather than super.clone(). For that reason
     * it throws no CloneNotSupportedException, even though the class does not implement Cloneable.
     */
    @Override
    public ShaderRequests clone() {
        // The arguments follow the constructor's parameter order, with enableSkeleton before fog.
        // Any field added to the class must be added both to that constructor and to this call, or
        // the copy will drop it.
        return new ShaderRequests(ambientColor, vertexPositions, vertexIndices, vertexNormals, vertexTexCoords, projectionMatrix, viewMatrix, inverseViewMatrix, modelMatrix, pixelLightning, verticeLightning, orderByZ, drawInFront, enableSkeleton, fog, changeBlend, lightBuffer);
    }
}
