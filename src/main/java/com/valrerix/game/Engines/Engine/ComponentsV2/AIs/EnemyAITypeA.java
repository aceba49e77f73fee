package com.valrerix.game.Engines.Engine.ComponentsV2.AIs;

import bridge.BridgeMethod;

import app.annotations2.ContextSystem;
import app.physics.RayCaster;
import app.physics.RayQuery;
import app.physics.RaycastHit;
import com.valrerix.engine.Engines.Engine.Time;

import com.valrerix.game.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.game.Engines.Engine.ComponentsV2.PathFinder.PathFinder;
import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.Physics.Characterbody;

import cache.ComponentCache;

import serialization.SerializedField;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import objects.GameObjectUtils;

import mathutils.RandomUtils;

/**
 * Componente de IA inimiga.
 *
 * <p>Responsável por mover o inimigo entre pontos de patrulha, perseguir o alvo encontrado
 * pelo campo de visão e executar o ataque respeitando cooldown. A movimentação pode ser
 * feita diretamente no transform ou pelo Characterbody.</p>
 */
public class EnemyAITypeA extends Component {

    /** Nome textual do componente, usado no registro de componentes. */
    public static final String CLASS_NAME = "EnemyAITypeA";

    /** Classe Java correspondente a este componente. */
    public static final Class CLASS_TYPE = EnemyAITypeA.class;

    static {
        // Runs at class load so the registry can map CLASS_NAME to this class.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS_TYPE;
            }

            @Override
            public String getComponentName() {
                return CLASS_NAME;
            }
        });
    }

    /** Estados básicos do inimigo. */
    public enum State {
        Idle,
        Walking,
        Attacking,
    }

    /** Modo usado para aplicar a movimentação ao inimigo. */
    public enum MovementMode {
        Transform,
        RigidBody,
        CharacterBody,
    }

    /** Modo usado para aplicar a movimentação ao inimigo. */
    @SerializedField private MovementMode movementMode = MovementMode.Transform;

    /** Velocidade usada quando a perseguição/patrulha estiver em andamento. */
    @SerializedField private float walkSpeed = 2;

    /** Velocidade de corrida; não é usada pelo movimento atual. */
    @SerializedField private float runSpeed = 4;

    /** Distância mínima para considerar que um ponto de patrulha foi alcançado. */
    @SerializedField private float swapTargetDistance = 2;

    /** Intervalo mínimo, em segundos, entre sorteios de novo ponto de patrulha. */
    @SerializedField private float swapTargetDelay = 1;

    /** Referência ao GameObject que contém os pontos de patrulha como filhos. */
    @SerializedField private ObjectReference pointsReference = new ObjectReference();

    /** Campo visual usado para encontrar e perder alvos. */
    @SerializedField private TagEnemyFieldOfView fieldOfView = new TagEnemyFieldOfView();

    /** Quando ativo, mantém o inimigo encostado no chão ao usar movimentação por transform. */
    @SerializedField private boolean stickBottom = true;

    /** Distância do raycast usado para encontrar o chão. */
    @SerializedField private float rayDistance = 5;

    /** Deslocamento aplicado acima do ponto de contato com o chão. */
    @SerializedField private float stickBottomOffset = 0.5f;

    /** Altura de origem acima do transform antes do raycast. */
    @SerializedField private float rayOffset = 0.5f;

    /** Alvo atual encontrado pelo campo de visão. */
    public GameObject target;

    /** Distância usada para decidir quando o inimigo deixa de perseguir um alvo. */
    @SerializedField private float releaseTargetDistance = 15;

    /** Distância mínima para entrar em ataque. */
    @SerializedField private float startAttackDistance = 1;

    /** Delay em segundos entre ataques consecutivos. */
    @SerializedField private float attackDelay = 1;

    /** Função chamada no alvo quando o ataque acontece. */
    @SerializedField private AIFunctionCall attackFunction = new AIFunctionCall("applyDamage", 10f);
    /**
     * Estado atual do inimigo.
     *
     * <p>É atualizado pelo movimento/ataque.</p>
     */
    public State state = State.Idle;

    /** Cache do PathFinder obtido no mesmo GameObject. */
    public final ComponentCache<PathFinder> componentCache = new ComponentCache<>();

    /** Cache do componente do JAVARuntime correspondente a este componente Java. */
    public JAVARuntime.Component runtimeComponent;

    /** PathFinder encontrado no GameObject. */
    public PathFinder pathFinder;

    /** Characterbody encontrado no GameObject. */
    public Characterbody characterBody;

    /** Índice do ponto de patrulha atual. */
    public int pointIndex = 0;

    /** Ray reutilizado para evitar novas alocações durante projeção no chão. */
    public final RayQuery ray = new RayQuery();

    /** Indica se o campo de visão já recebeu o listener interno. */
    public boolean listenerAttached = false;

    /** Tempo restante até o próximo ataque. */
    public float attackTimer = 0;

    /** Tempo restante até o próximo sorteio de ponto de patrulha. */
    public float swapTimer;

    /** Marca que o ataque foi liberado para ser executado no próximo physics update. */
    public boolean attackPending = false;

    /** GameObject recebido no último updateAI, movido no modo Transform. */
    private GameObject movedObject;

    public EnemyAITypeA() {
        super(CLASS_NAME);
    }

    @Override
    public String getTypeName() {
        return CLASS_NAME;
    }

    /**
     * Retorna o tipo estático deste componente.
     *
     * @return {@code ComponentType.EnemyAITypeA}.
     */
    @Override
    public ComponentType getComponentType() {
        return ComponentType.EnemyAITypeA;
    }

    /**
     * Atualiza o estado do inimigo e aplica velocidade de caminhada ao modo atual.
     *
     * @param speed velocidade a ser aplicada ao mover o inimigo.
     */
    public final void move(float speed) {
        applyMovement(speed, true);
    }

    /**
     * Aplica a velocidade conforme o modo de movimentação configurado.
     *
     * <p>No modo CharacterBody é usado o Characterbody encontrado no GameObject.</p>
     *
     * @param speed velocidade em unidades por segundo.
     * @param updateState define se este método deve alterar o {@link #state}.
     */
    public final void applyMovement(float speed, boolean updateState) {
        if (updateState) {
            // Callers pass false when they set the state themselves, as the attack branch does.
            state = speed == 0 ? State.Idle : State.Walking;
        }

        switch (movementMode) {
            // RigidBody mode applies no movement here.
            case RigidBody:
                break;
            case Transform: {
                // Moves along Z by speed times scaled delta: speed 2 at a 0.016 s frame moves
                // 0.032 units.
                if (movedObject != null) {
                    movedObject.transform.translate(0, 0, speed * Time.getScaledDeltaTime());
                }
            }
            break;
            case CharacterBody:
                // Without a Characterbody nothing moves, and only the state changes.
                if (characterBody != null) {
                    characterBody.setMoveSpeed(speed);
                }
                break;
        }
    }

    /** Campo de visão usado pelo inimigo para detectar alvos. */
    @BridgeMethod
    public TagEnemyFieldOfView getFieldOfView() {
        return fieldOfView;
    }

    /** Modo usado para aplicar movimento ao inimigo. */
    @BridgeMethod
    public MovementMode getMovementMode() {
        return movementMode;
    }

    /** Retorna o GameObject que contém os filhos usados como pontos de patrulha. */
    @BridgeMethod
    public GameObject getPoint() {
        // Returns null when the reference does not resolve, so callers must handle a missing
        // points object.
        if (pointsReference.isValid()) {
            return pointsReference.getGameObject();
        } else {
            return null;
        }
    }

    /** Estado atual do inimigo. */
    @BridgeMethod
    public State getState() {
        return state;
    }

    /** Altera o modo usado para aplicar movimento ao inimigo. */
    @BridgeMethod
    public void setMovementMode(MovementMode movementMode) {
        this.movementMode = movementMode;
    }

    /**
     * Define o GameObject que contém os pontos de patrulha.
     *
     * @param point objeto cujos filhos serão usados como destinos.
     */
    @BridgeMethod
    public void setPointsObject(GameObject point) {
        pointsReference.setGameObject(point);
    }

    /**
     * Loop principal de IA do inimigo.
     *
     * <p>Ele mantém o campo de visão atualizado, localiza o componente de pathfinding, escolhe
     * alvo de perseguição ou próximo ponto de patrulha, executa ataque por distância e calcula
     * o movimento quando o PathFinder possui um caminho válido.</p>
     *
     * @param e objeto ao qual este componente está anexado.
     * @param isAttached valor repassado à implementação da superclasse.
     */
    @Override
    public void updateAI(GameObject e, boolean isAttached) {
        super.updateAI(e, isAttached);
        movedObject = e;

        // A destroyed target is cleared before the field of view or the chase logic reads it.
        if (GameObjectUtils.isDestroyed(target)) target = null;

        fieldOfView.updateTargets(e);

        if (!listenerAttached) {
            fieldOfView.setListener(new TagEnemyFieldOfView.FieldOfViewListener() {
                @Override
                public void onTargetLost(GameObject target) {

                }

                @Override
                public void onTargetFound(GameObject target) {
                    // Only onTargetFound assigns the target. It is cleared elsewhere: by
                    // destruction, by distance, or by the field of view being inactive.
                    EnemyAITypeA.this.target = target;
                }
            });
        }

        // The PathFinder is looked up again every frame through the cache, so adding or removing
        // it on the object takes effect immediately.
        pathFinder = (PathFinder) componentCache.get(ComponentType.PathFinder, e);
        characterBody = null;

        switch (movementMode) {
            case RigidBody: {

            }
            break;
            case Transform: {
                characterBody = null;
            }
            break;
            case CharacterBody: {

                if (characterBody != null && e.getBodyReference().resolve() != characterBody)  {
                    characterBody = null;
                }

                if (characterBody == null) {
                    // Only a body reference that resolves to a Characterbody is used. Otherwise
                    // characterBody stays null and applyMovement skips CharacterBody movement.
                    if (e.getBodyReference().resolve() != null && e.getBodyReference().resolve() instanceof Characterbody) {
                        characterBody = (Characterbody) e.getBodyReference().resolve();
                    } else {
                        characterBody = null;
                    }
                }
            }
            break;
        }

        if (pointsReference.isValid()) {
            GameObject point = pointsReference.getGameObject();
            // Outside a running context the field of view and body lookups still update, but the
            // enemy neither moves nor attacks.
            if (ContextSystem.isRunning()) {
                // An inactive field of view clears the chase so the enemy falls back to
                // patrolling.
                if (!fieldOfView.isActive()) {
                    target = null;
                }

                if (target != null) {
                    // Returns before any movement call, so state and the Characterbody speed keep
                    // what the last frame set.
                    if (pathFinder == null) return;

                    pathFinder.setTarget(target);

                    float distanceFromTarget = target.transform.distanceTo(e);
                    // The distance is compared against the squared setting, so the default 15
                    // gives a cutoff of 225. Reaching it drops the target and skips movement for
                    // this frame.
                    if (distanceFromTarget >= (releaseTargetDistance * releaseTargetDistance)) {
                        target = null;
                        return;
                    }

                    // Within startAttackDistance squared (default 1 gives 1), the enemy stops and
                    // counts down the cooldown. It only raises attackPending here, and the attack
                    // itself runs in updatePhysics.
                    if (distanceFromTarget <= (startAttackDistance * startAttackDistance)) {
                        // updateState is false so the zero speed does not set Idle, because the
                        // state becomes Attacking on the next line.
                        applyMovement(0, false);
                        attackTimer -= Time.getScaledDeltaTime();
                        state = State.Attacking;
                        // attackTimer starts at 0, so the first frame in range with a positive
                        // delta already flags an attack. After that, attackDelay 1 means at least
                        // one second of scaled time between attacks.
                        if (attackTimer < 0) {
                            attackPending = true;
                            attackTimer = attackDelay;
                        }
                        return;
                    }

                    if (pathFinder.hasPath()) {
                        move(walkSpeed);
                        return;
                    }
                } else {
                    if (point.getChildCount() > 0) {
                        // Clamps an index left over after the points object lost children: with 3
                        // children and pointIndex 5, it becomes 2.
                        if (point.getChildCount() <= pointIndex) {
                            pointIndex = point.getChildCount() - 1;
                        }

                        GameObject actualTarget = point.getChild(pointIndex);
                        if (pathFinder != null) {
                            pathFinder.setTarget(actualTarget);

                            if (pathFinder.hasPath()) {
                                float path = pathFinder.getDistanceToTarget();

                                // Compared against the squared setting, so the default 2 gives 4.
                                if ((path <= (swapTargetDistance * swapTargetDistance))) {
                                    // With a single point there is no other index for the redraw
                                    // loop to reach, so the enemy just waits there.
                                    if (point.getChildCount() == 1) {

                                    } else {
                                        swapTimer -= Time.getScaledDeltaTime();

                                        if (swapTimer < 0) {
                                            int lastIndex = pointIndex;
                                            // Redraws until the index differs from the current
                                            // point so the enemy never picks the point it is
                                            // standing on. This needs at least two children, which
                                            // the branch above ensures.
                                            while (pointIndex == lastIndex) {
                                                pointIndex = RandomUtils.randomInt(0, point.getChildCount());
                                            }
                                            // The timer resets only after a swap, and the first
                                            // swap can happen at once because swapTimer starts at
                                            // 0. After that the enemy waits swapTargetDelay of
                                            // scaled time at each point.
                                            swapTimer = swapTargetDelay;
                                        }
                                    }
                                } else {
                                    move(walkSpeed);
                                    return;
                                }
                            }
                        }
                    }
                }

                // Every case that did not return above ends here with zero speed and Idle state:
                // no PathFinder, no path, no children, or waiting at a point.
                move(0);
            }
        }
    }

    /**
     * Cria uma cópia do componente com as configurações principais de movimento, patrulha e visão.
     *
     * @return novo componente com valores equivalentes ao componente atual.
     */
    @Override
    public Component clone() {
        // Only the fields listed here are copied. Timers, target, attack settings and
        // releaseTargetDistance start from the constructor defaults.
        EnemyAITypeA t = new EnemyAITypeA();
        t.walkSpeed = walkSpeed;
        t.runSpeed = runSpeed;
        t.pointsReference = pointsReference.clone();
        t.movementMode = movementMode;
        t.swapTargetDistance = swapTargetDistance;
        t.pointIndex = pointIndex;
        t.fieldOfView = fieldOfView.clone();
        t.stickBottom = stickBottom;
        t.rayDistance = rayDistance;
        t.stickBottomOffset = stickBottomOffset;
        t.rayOffset = rayOffset;
        return t;
    }

    /**
     * Associa um componente wrapper do JAVARuntime a este componente Java.
     *
     * @param component wrapper do runtime.
     */
    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent = component;
    }

    /**
     * Retorna o wrapper do JAVARuntime criado preguiçosamente para este componente.
     *
     * @return wrapper do runtime para este componente Java.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        // Created on first request and reused afterwards, unless setRuntimeComponent replaces it.
        if (runtimeComponent == null) runtimeComponent = new JAVARuntime.EnemyAITypeA(this);
        return runtimeComponent;
    }

    /**
     * Atualização física executada durante a fase de physics.
     *
     * <p>Ela processa o ataque pendente e, quando habilitado, mantém o inimigo grudado no chão
     * usando raycast.</p>
     *
     * @param e objeto ao qual este componente está anexado.
     * @param isAttached valor repassado à implementação da superclasse.
     */
    @Override
    public void updatePhysics(GameObject e, boolean isAttached) {
        super.updatePhysics(e, isAttached);

        if (ContextSystem.isRunning()) {
            if (attackPending) {
                // The target may have been cleared between the AI update and the physics update.
                // The flag is reset either way, so a missed attack is not retried.
                if (target != null) {
                    attackFunction.invoke(target);
                }

                attackPending = false;
            }
            if (movementMode == MovementMode.Transform && stickBottom) {
                e.transform.getPositionInto(ray.getOrigin());
                // The ray origin is raised by rayOffset so the cast starts above the floor the
                // enemy stands on.
                ray.getOrigin().setY(ray.getOrigin().getY() + rayOffset);
                ray.getDirection().set(0, -1, 0);
                ray.setLength(rayDistance);
                RaycastHit res = raycaster.castRayChecked(ray, false);

                if (res != null) {
                    // The enemy sits stickBottomOffset above the hit point: a hit at Y 0 with
                    // offset 0.5 puts it at Y 0.5. With no hit, Y is left as it is.
                    e.transform.setY(res.point.getY() + stickBottomOffset);
                }
            }
        }
    }

    /** Executor do raycast reutilizado. */
    public final RayCaster raycaster = new RayCaster();

    @BridgeMethod
    public float getAttackDelay() {
        return attackDelay;
    }

    @BridgeMethod
    public float getRayDistance() {
        return rayDistance;
    }

    @BridgeMethod
    public float getRayOffset() {
        return rayOffset;
    }

    @BridgeMethod
    public float getRunSpeed() {
        return runSpeed;
    }

    @BridgeMethod
    public float getStartAttackDistance() {
        return startAttackDistance;
    }

    @BridgeMethod
    public float getStickBottomOffset() {
        return stickBottomOffset;
    }

    @BridgeMethod
    public float getSwapTargetDelay() {
        return swapTargetDelay;
    }

    @BridgeMethod
    public float getSwapTargetDistance() {
        return swapTargetDistance;
    }

    @BridgeMethod
    public float getWalkSpeed() {
        return walkSpeed;
    }

    /** Indica se o inimigo deve ser mantido encostado no chão. */
    @BridgeMethod
    public boolean isStickBottom() {
        return stickBottom;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fieldOfView.onDetach();
    }

    /** Define o delay entre ataques consecutivos. */
    @BridgeMethod
    public void setAttackDelay(float attackDelay) {
        this.attackDelay = attackDelay;
    }

    /** Define a distância do raycast usado para stick bottom. */
    @BridgeMethod
    public void setRayDistance(float rayDistance) {
        this.rayDistance = rayDistance;
    }

    /** Define a altura da origem do raycast. */
    @BridgeMethod
    public void setRayOffset(float rayOffset) {
        this.rayOffset = rayOffset;
    }

    /** Define a velocidade de corrida. */
    @BridgeMethod
    public void setRunSpeed(float runSpeed) {
        this.runSpeed = runSpeed;
    }

    /** Define a distância mínima para iniciar o ataque. */
    @BridgeMethod
    public void setStartAttackDistance(float startAttackDistance) {
        this.startAttackDistance = startAttackDistance;
    }

    /** Define se o inimigo deve ser mantido encostado no chão. */
    @BridgeMethod
    public void setStickBottom(boolean stickBottom) {
        this.stickBottom = stickBottom;
    }

    /** Define o deslocamento vertical aplicado após projetar no chão. */
    @BridgeMethod
    public void setStickBottomOffset(float stickBottomOffset) {
        this.stickBottomOffset = stickBottomOffset;
    }

    /** Define o intervalo mínimo entre novos sorteios de ponto de patrulha. */
    @BridgeMethod
    public void setSwapTargetDelay(float swapTargetDelay) {
        this.swapTargetDelay = swapTargetDelay;
    }

    /** Define a distância para considerar que um ponto de patrulha foi alcançado. */
    @BridgeMethod
    public void setSwapTargetDistance(float swapTargetDistance) {
        this.swapTargetDistance = swapTargetDistance;
    }

    @BridgeMethod
    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

}
